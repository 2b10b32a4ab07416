/*
 * Builds Word documents with Apache POI in which an Excel workbook is embedded as an OLE object
 * and shown as a small icon. addExcelPackage creates two package parts named after the step, the
 * workbook and its icon image, and links each to the document part by a relationship. It then
 * appends a paragraph whose run holds an object element, which createObject fills with VML markup
 * that points to both parts by relationship id. createEmbedImage draws the icon, and
 * createQueryExcel can supply the workbook bytes from a list of rows. createOleBinPart wraps a
 * file in a docx4j OLE binary part instead.
 */
package utils.webmethods;

import config.Constants;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.imageio.ImageIO;

import org.apache.poi.EncryptedDocumentException;
import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.openxml4j.opc.PackagePart;
import org.apache.poi.openxml4j.opc.PackagePartName;
import org.apache.poi.openxml4j.opc.PackageRelationship;
import org.apache.poi.openxml4j.opc.PackagingURIHelper;
import org.apache.poi.openxml4j.opc.TargetMode;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.apache.xmlbeans.XmlCursor;
import org.docx4j.openpackaging.packages.WordprocessingMLPackage;
import org.docx4j.openpackaging.parts.Part;
import org.docx4j.openpackaging.parts.WordprocessingML.BinaryPart;
import org.docx4j.openpackaging.parts.WordprocessingML.OleObjectBinaryPart;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTObject;

import utils.ExcelUtil;

public class testClass {

	static String wSchema =  "http://schemas.openxmlformats.org/wordprocessingml/2006/main";
	/**
	 * The office, VML and relationships namespaces below qualify the elements and attributes that
	 * createObject writes.
	 */
	static String oSchema =  "urn:schemas-microsoft-com:office:office";
	static String vSchema =  "urn:schemas-microsoft-com:vml";
	static String rSchema =  "http://schemas.openxmlformats.org/officeDocument/2006/relationships";
	 
	 static WordprocessingMLPackage wp;
	
	
	/**
	 * Both part names come from stepNum, so each step number must be unique within one document.
	 * The two relationship ids returned here are the only link between the parts and the markup
	 * that createObject writes.
	 */
	public static void addExcelPackage(XWPFDocument doc, String stepNum, String excelPath) throws InvalidFormatException, IOException {
		PackagePartName embedName = PackagingURIHelper.createPartName("/word/embeddings/step"+ stepNum+".xlsx");   
		PackagePart embedPart = doc.getPackage().createPart(embedName, "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
		PackageRelationship embedRelationship = doc.getPackagePart().addRelationship(embedName, TargetMode.INTERNAL, "http://schemas.openxmlformats.org/officeDocument/2006/relationships/package");
		
		// The image part name has no extension, so its type comes only from the declared content
		// type, which matches the JPEG bytes from createEmbedImage.
		PackagePartName imageName = PackagingURIHelper.createPartName("/word/media/step"+ stepNum);   
		PackagePart imagePart = doc.getPackage().createPart(imageName, "image/jpg");
		PackageRelationship imgRelationship = doc.getPackagePart().addRelationship(imageName, TargetMode.INTERNAL, "http://schemas.openxmlformats.org/officeDocument/2006/relationships/image");
		
		// The file is fully loaded into the part and closed before the markup is built.
		try (FileInputStream inputStream = new FileInputStream(excelPath)) {
			embedPart.load(inputStream);
		}
		imagePart.load(createEmbedImage(stepNum));
		XWPFParagraph para = doc.createParagraph();
		XWPFRun run = para.createRun();
		// createObject writes its markup inside this new object element in the run, starting from
		// the cursor made here.
		CTObject dd = run.getCTR().addNewObject();
		XmlCursor cursor = dd.newCursor();
		createObject(cursor,embedRelationship.getId(),imgRelationship.getId());
	}
	/**
	 * Same steps as the path overload, but the workbook bytes come from the caller's stream, which
	 * this method does not close.
	 */
	public static void addExcelPackage(XWPFDocument doc, String stepNum, InputStream excel) throws InvalidFormatException, IOException {
		PackagePartName embedName = PackagingURIHelper.createPartName("/word/embeddings/step"+ stepNum+".xlsx");   
		PackagePart embedPart = doc.getPackage().createPart(embedName, "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
		PackageRelationship embedRelationship = doc.getPackagePart().addRelationship(embedName, TargetMode.INTERNAL, "http://schemas.openxmlformats.org/officeDocument/2006/relationships/package");
		
		PackagePartName imageName = PackagingURIHelper.createPartName("/word/media/step"+ stepNum);   
		PackagePart imagePart = doc.getPackage().createPart(imageName, "image/jpg");
		PackageRelationship imgRelationship = doc.getPackagePart().addRelationship(imageName, TargetMode.INTERNAL, "http://schemas.openxmlformats.org/officeDocument/2006/relationships/image");
		
		embedPart.load(excel);
		imagePart.load(createEmbedImage(stepNum));
		XWPFParagraph para = doc.createParagraph();
		XWPFRun run = para.createRun();
		CTObject dd = run.getCTR().addNewObject();
		XmlCursor cursor = dd.newCursor();
		createObject(cursor,embedRelationship.getId(),imgRelationship.getId());
	}
	
	/**
	 * Three fresh UUIDs link the pieces together. The shape refers to the shapetype by its id, and
	 * the OLEObject refers to the shape through ShapeID. Because the ids are new on each call,
	 * several embedded workbooks in one document do not clash.
	 */
	public static void createObject(XmlCursor cursor,String embedRel,String imageRel) {

		String shapeId = UUID.randomUUID().toString();
		String shapeTypeID = UUID.randomUUID().toString();
		String objectId = UUID.randomUUID().toString();
		// The cursor starts at the end of the object element, so new elements go inside it. Each
		// beginElement leaves the cursor inside the element it made, so the following attributes
		// land on that element. The toParent and toLastChild moves choose where the next element
		// goes, so reordering them changes how the XML is nested.
		cursor.toEndToken();
		cursor.beginElement("shapetype", vSchema);
		cursor.insertAttributeWithValue("id", shapeTypeID);
		cursor.insertAttributeWithValue("coordsize", "21600,21600");
		cursor.insertAttributeWithValue("spt", oSchema, "75");
		cursor.insertAttributeWithValue("preferrelative", oSchema, "t");
		cursor.insertAttributeWithValue("path", "m@4@5l@4@11@9@11@9@5xe");
		cursor.insertAttributeWithValue("filled", "f");
		cursor.insertAttributeWithValue("stroked", "f");
		cursor.beginElement("stroke", vSchema);
		cursor.insertAttributeWithValue("joinstyle", "miter");
		cursor.toParent();
		cursor.toParent();
		cursor.toLastChild();
		// These are VML formula strings written as given. Each @n refers to the result of the nth
		// formula before it, counted from zero, so their order must be kept.
		cursor.beginElement("formulas", vSchema);
		cursor.beginElement("f", vSchema);
		cursor.insertAttributeWithValue("eqn", "if lineDrawn pixelLineWidth 0");
		cursor.toParent();
		cursor.beginElement("f", vSchema);
		cursor.insertAttributeWithValue("eqn", "sum @0 1 0");
		cursor.toParent();
		cursor.beginElement("f", vSchema);
		cursor.insertAttributeWithValue("eqn", "sum 0 0 @1");
		cursor.toParent();
		cursor.beginElement("f", vSchema);
		cursor.insertAttributeWithValue("eqn", "prod @2 1 2");
		cursor.toParent();
		cursor.beginElement("f", vSchema);
		cursor.insertAttributeWithValue("eqn", "prod @3 21600 pixelWidth");
		cursor.toParent();
		cursor.beginElement("f", vSchema);
		cursor.insertAttributeWithValue("eqn", "prod @3 21600 pixelHeight");
		cursor.toParent();
		cursor.beginElement("f", vSchema);
		cursor.insertAttributeWithValue("eqn", "sum @0 0 1");
		cursor.toParent();
		cursor.beginElement("f", vSchema);
		cursor.insertAttributeWithValue("eqn", "prod @6 1 2");
		cursor.toParent();
		cursor.beginElement("f", vSchema);
		cursor.insertAttributeWithValue("eqn", "prod @7 21600 pixelWidth");
		cursor.toParent();
		cursor.beginElement("f", vSchema);
		cursor.insertAttributeWithValue("eqn", "sum @8 21600 0");
		cursor.toParent();
		cursor.beginElement("f", vSchema);
		cursor.insertAttributeWithValue("eqn", "prod @7 21600 pixelHeight");
		cursor.toParent();
		cursor.beginElement("f", vSchema);
		cursor.insertAttributeWithValue("eqn", "sum @10 21600 0");
		cursor.toParent();
		cursor.toParent();
		cursor.toParent();
		cursor.toLastChild();
		cursor.beginElement("path", vSchema);
		cursor.insertAttributeWithValue("extrusionok", oSchema, "f");
		cursor.insertAttributeWithValue("gradientshapeok", "t");
		cursor.insertAttributeWithValue("connecttype", oSchema, "rect");
		cursor.toParent();
		cursor.beginElement("lock", oSchema);
		cursor.insertAttributeWithValue("ext", oSchema, "edit");
		cursor.insertAttributeWithValue("aspectratio", "t");
		cursor.toParent();
		cursor.toParent();
		cursor.toParent();
		cursor.toLastChild();
		// The type attribute points this shape at the shapetype above. The style fixes the size at
		// which Word shows the icon.
		cursor.beginElement("shape", vSchema);
		cursor.insertAttributeWithValue("id", shapeId);
		cursor.insertAttributeWithValue("type", shapeTypeID);
		cursor.insertAttributeWithValue("style", "width:76.5pt;height:49.5pt");
		cursor.insertAttributeWithValue("ole", oSchema, "");
		cursor.beginElement("imagedata", vSchema);
		// The r:id picks the icon image part through the relationship id passed in as imageRel.
		cursor.insertAttributeWithValue("id", rSchema , imageRel);
		cursor.insertAttributeWithValue("title", oSchema, "");
		cursor.toParent();
		cursor.toParent();
		cursor.toParent();
		cursor.toLastChild();
		// DrawAspect Icon makes Word show the image rather than the sheet's content. ShapeID ties
		// the OLE object to the shape above, and r:id points at the embedded workbook part.
		cursor.beginElement("OLEObject", oSchema);
		cursor.insertAttributeWithValue("Type", "Embed");      
		cursor.insertAttributeWithValue("ProgID", "Excel.Sheet.12"); 
		cursor.insertAttributeWithValue("ShapeID", shapeId);  
		cursor.insertAttributeWithValue("DrawAspect", "Icon");  
		cursor.insertAttributeWithValue("ObjectID", objectId);
		cursor.insertAttributeWithValue("id", rSchema, embedRel);
	}
	
	/**
	 * Opens a workbook through ExcelUtil, adds a new sheet, and writes the rows as a table named
	 * "Script" from row 0, column 0. It then writes the whole workbook to memory and returns it as
	 * a stream that fits addExcelPackage's stream overload. On an encrypted document or an IO
	 * error it prints the error and returns null.
	 */
	public static InputStream createQueryExcel(List<String[]> input) {
		try {
			ExcelUtil exc = new ExcelUtil("D:\\Automatizacion\\testxls.xlsx",true);
			exc.open();
			// Gives one array row per list entry. For example, two entries of two strings each
			// give a 2x2 array, and rows may differ in length.
			String[][] newArr = input.toArray(new String[0][0]);
			XSSFSheet sheet = (XSSFSheet) exc.getWorkbook().createSheet();
			
			exc.createTable(sheet, newArr, 0, 0, "Script");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			exc.getWorkbook().write(out);
			ByteArrayInputStream salida = new ByteArrayInputStream(out.toByteArray());
			return salida;
		} catch (EncryptedDocumentException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	
	/**
	 * Writes a new document with one paragraph, "Paso 1:", to a fixed path. A missing folder shows
	 * up as a FileNotFoundException, which is printed.
	 */
	public static void main(String[] args) throws Exception {
		List<String[]> testArr = new ArrayList<>();
		testArr.add(new String[] {"Hola","Hola2"});
		testArr.add(new String[] {"Hol3","Hola3"});
		XWPFDocument doc = new XWPFDocument();
		XWPFParagraph par = doc.createParagraph();
		XWPFRun run = par.createRun();
		run.setText("Paso 1:");
		
		try (FileOutputStream fos = new FileOutputStream("D:\\Automatizacion\\test3.docx")) {
            doc.write(fos);
            fos.close();
            doc.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
		

	}
	
	/**
	 * Draws a 103x67 icon: a white background, the Excel icon scaled to 35x38 at (35,5), which
	 * reaches y 43, and "Step N" with its baseline at y 60, below the icon. A missing icon file
	 * makes ImageIO.read throw an IOException.
	 */
	public static InputStream createEmbedImage(String step) throws IOException {
		int width = 103;
		int height = 67;
		// creates output image
		BufferedImage bufferedImage = new BufferedImage(width, height,
		    BufferedImage.TYPE_INT_RGB);
		 
		// creates object of Graphic2D for drawing
		Graphics g2d = bufferedImage.createGraphics();
		 
		// set white background
		g2d.setColor(Color.WHITE);
		g2d.fillRect(0, 0, width, height);
	    Image image = ImageIO.read(new File(Constants.BASE_PATH + File.separator + "Config" + File.separator + "excelIcon.png"));
	    g2d.drawImage(image, 35, 5, 35, 38, null);
	    
	    g2d.setColor(Color.black);
	    g2d.setFont(new Font("Arial", Font.PLAIN, 12)); 
	    g2d.drawString("Step "+step, 35, 60);
	    
		ByteArrayOutputStream output = new ByteArrayOutputStream();		
		// The image is RGB with no alpha channel, which the JPEG writer needs, and the format
		// matches the content type of the image part.
		ImageIO.write(bufferedImage, "jpg", output);
		InputStream IStream = new ByteArrayInputStream(output.toByteArray());
		return IStream;
	}
	
	/**
	 * Fills a docx4j OLE binary part with the file's bytes and closes the file. The part is
	 * returned without being added to any package.
	 */
	public static Part createOleBinPart(String filename) throws Exception{		
		Part olePart = new OleObjectBinaryPart(); 
		try (FileInputStream fi = new FileInputStream(filename)) {
			((BinaryPart) olePart).setBinaryData(fi); 
		}
		return olePart;
	}
}
