package utils.webmethods;

import config.Constants;
import exceptions.FrameworkException;

import java.awt.AWTException;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URL;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.apache.commons.io.FileUtils;
import org.openqa.selenium.OutputType;
import org.openqa.selenium.TakesScreenshot;
import org.openqa.selenium.WebDriver;

import utils.selenium.IETest;
import utils.selenium.TestBrowser;

/**
 * Calls a service at host + "/invoke/" + namespace. run() does it with an HTTP POST and optional
 * Basic auth. runWithSelenium() opens the same URL, with the parameters as its query string, in a
 * browser, keeps screenshots under the run's images folder and returns the page it shows.
 */
public class RunInvokeWM {

	private String INTERFACE_NAMESPACE;
	private String host;
	final private String INVOKE = "/invoke/";
	private String url;
	private Map<String, String> params;
	private HttpURLConnection conn;
	private String user;
	private String password;
	private byte[] screenshot;
	private byte[] fullScreenshot;

	/**
	 * Method constructor
	 * 
	 * @param INTERFACE_NAMESPACE The name of the interface
	 * @param host The host to execute the interface
	 */
	public RunInvokeWM(String INTERFACE_NAMESPACE, String host) {
		this.INTERFACE_NAMESPACE = INTERFACE_NAMESPACE;
		this.host = host;

		this.url = this.host + INVOKE + INTERFACE_NAMESPACE;
	}
	
	/**
	 * Method constructor
	 * 
	 * @param INTERFACE_NAMESPACE The name of the interface
	 * @param host The host to execute the interface
	 * @param user The username to perform login
	 * @param password The password to perform login
	 */
	public RunInvokeWM(String INTERFACE_NAMESPACE, String host, String user, String password) {
		this.INTERFACE_NAMESPACE = INTERFACE_NAMESPACE;
		this.host = host;
		this.user = user;
		this.password = password;

		this.url = this.host + INVOKE + INTERFACE_NAMESPACE;
	}

	/**
	 * Method constructor
	 * 
	 * @param INTERFACE_NAMESPACE The name of the interface
	 * @param host the host to execute the interface
	 * @param params interface's parameters
	 */
	public RunInvokeWM(String INTERFACE_NAMESPACE, String host, HashMap<String, String> params) {
		this.INTERFACE_NAMESPACE = INTERFACE_NAMESPACE;
		this.host = host;
		this.params = params;

		this.url = this.host + INVOKE + INTERFACE_NAMESPACE;
	}

	/**
	 * Method constructor
	 * 
	 * @param INTERFACE_NAMESPACE The name of the interface
	 * @param host the host to execute the interface
	 * @param params interface's parameters
	 * @param user The username to perform login
	 * @param password The password to perform login
	 */
	public RunInvokeWM(String INTERFACE_NAMESPACE, String host, HashMap<String, String> params, String user, String password) {
		this.INTERFACE_NAMESPACE = INTERFACE_NAMESPACE;
		this.host = host;
		this.params = params;
		this.user = user;
		this.password = password;

		this.url = this.host + INVOKE + INTERFACE_NAMESPACE;
	}

	/**
	 * Set parameters in the url connection
	 */
	private void setParameters() throws IOException {
		DataOutputStream out;
		// With null or empty params no body is written and doOutput stays false, so the POST
		// goes out with no body.
		if (this.params != null) {
			if (!this.params.isEmpty()) {
				// This must come before getOutputStream, which throws when doOutput is false.
				this.conn.setDoOutput(true);
				out = new DataOutputStream(this.conn.getOutputStream());
				String param = ParameterStringBuilder.getParamsString(this.params);
				out.writeBytes(param);
				out.flush();
				out.close();
			}
		}
	}
	
	/**
	 * Run the interface with a Selenium Driver
	 * @param driver
	 * @return The page the browser shows, as text/html, with its screenshot as the HTML image; the
	 *         browser gives no HTTP status
	 */
	public Interface_result runWithSelenium(TestBrowser driver) {
		WebDriver driverSel = null;
		try {
			String newUrl;
			if(driver instanceof IETest) {
				throw new FrameworkException("IExplorer no es soportado por el momento");
			}else if(driver == null) {
				throw new FrameworkException("El driver es nulo");
			}else {
				URL urlStr = new URL(url);
				newUrl = urlStr.getProtocol() + "://"+this.user+":"+this.password+"@"+urlStr.getAuthority()+urlStr.getPath();
				if (this.params != null && !this.params.isEmpty())
					newUrl += "?" + ParameterStringBuilder.getParamsString(this.params);
				//Inicar driver de selenium
				driverSel = driver.initDriver(true);
				driverSel.get(newUrl);
				// The first capture is the browser viewport. screenShotFull adds a capture of the
				// whole desktop.
				screenshot = ((TakesScreenshot) driverSel).getScreenshotAs(OutputType.BYTES);
				Interface_result result = new Interface_result(this.INTERFACE_NAMESPACE, driverSel.getPageSource(), "text/html", 0, null);
				result.setHtmlImage(ImageIO.read(new ByteArrayInputStream(this.screenshot)));
				this.screenShotFull();
				// Kept in the run's images folder, one pair of files per call.
				String capturas = Constants.OUTPUT_IMAGES + File.separator + "webmethods" + File.separator + System.currentTimeMillis();
				FileUtils.writeByteArrayToFile(new File(capturas + "-result.png"), this.screenshot);
				FileUtils.writeByteArrayToFile(new File(capturas + "-result2.png"), this.fullScreenshot);
				return result;
			}
		} catch (Exception e) {
			System.err.println(e.getMessage());
			// Any failure here returns null, while run() returns an empty Interface_result
			// instead.
			return null;
		} finally {
			if (driverSel != null)
				driverSel.quit();
		}
	}

	/**
	 * Runs the interface with HttpURLConnection
	 * @return The result of the interface
	 */
	public Interface_result run() {

		try {
			// The connection is kept in a field because the generic catch below still reads its
			// error stream and status.
			this.conn = (HttpURLConnection) (new URL(this.url)).openConnection();

			if(this.user != null && !this.user.isEmpty()) {
				String credentials = this.user + ":" + this.password;
				// For example, "u:p" encodes to "Basic dTpw".
				String basicAuth = "Basic " + new String(Base64.getEncoder().encode(credentials.getBytes()));
				
				this.conn.setRequestProperty("Authorization", basicAuth);
			}
			
			// The method must be set before setParameters, because writing the body connects, and
			// the method cannot change after that.
			this.conn.setRequestMethod("POST");

			this.setParameters();
			// getInputStream throws on HTTP error statuses. The generic catch then builds the
			// result from the error stream instead.
			String response_str = this.getTextResponse(this.conn.getInputStream());
			return new Interface_result(this.INTERFACE_NAMESPACE, response_str, this.conn.getContentType(), this.conn.getResponseCode(), this.conn.getResponseMessage());
		} catch (MalformedURLException ex) {
			System.err.println("La url del servidor de integración no es válida");
			return new Interface_result();
		} catch (SocketException ex) {
			System.err.println("No se pudo conectar al Host");
			return new Interface_result();
		} catch (Exception ex) {
			String error_response = this.getTextResponse(this.conn.getErrorStream());
			try {
				return new Interface_result(this.INTERFACE_NAMESPACE, error_response, this.conn.getContentType(),
						this.conn.getResponseCode(), this.conn.getResponseMessage());
			} catch (Exception ep) {

				return new Interface_result();
			}
		}
	}

	/**
	 * Transform an input stream to a string
	 * 
	 * @param stream The input stream
	 * @return The stream as a string
	 */
	private String getTextResponse(InputStream stream) {
		// Every line gets "\n" appended, so "a\r\nb" becomes "a\nb\n". Any failure, including a
		// null stream, gives "".
		try {
			String output;
			StringBuilder salida = new StringBuilder();
			try (BufferedReader br = new BufferedReader(new InputStreamReader(stream))) {
				while ((output = br.readLine()) != null) {
					salida.append(output + "\n");
				}
			}
			return salida.toString();
		} catch (Exception ex) {
			return "";
		}
	}
	
	/**
	 * Take a full screenshot and keep it as PNG bytes
	 */
	public void screenShotFull() {
		Robot r;
		try {
			r = new Robot();
			// Only the default screen's size is captured. On an AWTException the message is
			// printed and fullScreenshot keeps its previous value, which starts as null.
			Rectangle capture = new Rectangle(Toolkit.getDefaultToolkit().getScreenSize());
			BufferedImage image = r.createScreenCapture(capture);
			ByteArrayOutputStream baos = new ByteArrayOutputStream(); 
			ImageIO.write(image, "png", baos);
			this.fullScreenshot = baos.toByteArray();
		} catch (AWTException ex) {
			System.out.println(ex);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
}
	
}
