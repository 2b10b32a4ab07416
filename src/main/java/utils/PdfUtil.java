package utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;

import org.docx4j.Docx4J;
import org.docx4j.openpackaging.exceptions.Docx4JException;
import org.docx4j.openpackaging.packages.WordprocessingMLPackage;

public class PdfUtil {
    /**
     * Método encargado de convertir un archivo Word a PDF
     * @param wordPath path del archivo word
     * @param outputPdfPath path donde exportar el PDF
     * @throws IOException error al leer el archivo Word o al escribir el PDF
     * @throws Docx4JException error al cargar el archivo Word o al renderizar el PDF
     */
    public static void convertWordToPdf(String wordPath, String outputPdfPath) throws IOException, Docx4JException {
        // The absolute form gives a bare file name its parent: the working directory.
        File outputPDF = new File(outputPdfPath).getAbsoluteFile();
        outputPDF.getParentFile().mkdirs();
        WordprocessingMLPackage wordMLPackage;
        try (InputStream templateInputStream = new FileInputStream(wordPath)) {
            wordMLPackage = WordprocessingMLPackage.load(templateInputStream);
        }

        // Opening the stream creates or truncates the PDF before rendering; a failed render
        // closes it and deletes the partial file.
        boolean rendered = false;
        try (FileOutputStream os = new FileOutputStream(outputPdfPath)) {
            Docx4J.toPDF(wordMLPackage, os);
            os.flush();
            rendered = true;
        } finally {
            if (!rendered) outputPDF.delete();
        }
    }

    /**
     * Método encargado de convertir todos los archivos Word de un directorio y exportarlos a otro directorio
     * @param wordDirectoryPath directorio con todos los archivos de word
     * @param pdfDirectoryPath directorio donde exportar los PDFs
     * @throws IOException error al leer los archivos Word o al escribir los PDFs
     */
    public static void convertDirectoryWordToPdf(String wordDirectoryPath, String pdfDirectoryPath) throws IOException {
        Path wordPath = Paths.get(wordDirectoryPath);
        Path pdfPath = Paths.get(pdfDirectoryPath);

        List<File> files = FileUtil.listFilesWithSubFolders(wordDirectoryPath);

        // Each PDF path is built from its source file in the same order, so index i in pathsPDF
        // always matches index i in files.
        List<Path> pathsPDF = files.stream()
                .map(file -> FileUtil.changePathParent(wordPath, pdfPath, FileUtil.changeExtension(file, ".pdf").toPath()))
                .collect(Collectors.toList());

        for(int i = 0; i < files.size(); i++){
            try {
                // A conversion error is printed and skipped so the remaining files still convert;
                // an IOException stops the whole batch.
                convertWordToPdf(files.get(i).toString(), pathsPDF.get(i).toString());
            } catch (Docx4JException e) {
                e.printStackTrace();
            }
        }
    }
}
