/*
 * Reads a properties file once at construction and exposes each setting through its own getter, so
 * callers never handle raw keys. The constructor rejects a file that lacks any key listed in
 * check. After that, every getter falls back to an empty string or false for a key that is absent.
 * Flag getters go through checkValue. List getters split on semicolons. Password getters pass the
 * stored text through PasswordUtil.decryptPassword before returning it.
 */
package config;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import utils.password.PasswordUtil;

public class ConfigFile {
	private Properties properties;
	
	/**
	 * Loading fails if any required key is missing.
	 */
	public ConfigFile(String path)throws Exception {
		// A missing file throws FileNotFoundException here, before check runs, and Config handles
		// that apart from the missing-key Exception thrown below.
		properties = createPropertyFile(path);
		
		if(!check()) 
			throw new Exception("El archivo de propiedades no cuenta con todas las configuraciones necesarias");
	}

	private static Properties createPropertyFile(String path) throws IOException {
		Properties properties = new Properties();
		// Try-with-resources closes the stream even when load throws, and the IOException then
		// passes up to the constructor.
		try (FileInputStream input = new FileInputStream(path)) {
			properties.load(input);
		}

		return properties;
	}
	
	public String email_user(){
		return properties.getProperty("email_user", "");
	}
	
	public String email_password(){
		return PasswordUtil.decryptPassword(properties.getProperty("email_password", ""));
	}
	
	public String email_from(){
		return properties.getProperty("email_from", "");
	}
	
	public String email_host(){
		return properties.getProperty("email_host", "");
	}
	
	public String email_port(){
		return properties.getProperty("email_port", "");
	}
	
	/**
	 * Trailing empty parts are dropped by split, so "a;b;" gives two entries. An empty value gives
	 * one empty string rather than an empty array.
	 */
	public String[] email_to() {
		String correos = properties.getProperty("email_to", "");
		return correos.split(";");
	}
	
	/**
	 * Not a required key, unlike the other email keys, but check still requires it, so a file that
	 * loads always defines it.
	 */
	public boolean email_enable() {
		return checkValue("email_enable");
	}
	
	public boolean email_sendExtentReport(){
		return checkValue("email_sendExtentReport");
	}
	
	public boolean email_sendWordEvidence(){
		return checkValue("email_sendWordEvidence");
	}
	
	public boolean bitacora_email_enable() {
		return checkValue("bitacora_email_enable");
	}
	
	public String bitacora_email_user(){
		return properties.getProperty("email_user", "");
	}
	
	public String bitacora_email_password(){
		return PasswordUtil.decryptPassword(properties.getProperty("botacora_email_password", ""));
	}
	
	public String bitacora_email_from(){
		return properties.getProperty("bitacora_email_from", "");
	}
	
	public String[] bitacora_email_to(){
		String correos = properties.getProperty("bitacora_email_to", "");
		return correos.split(";");
	}
	
	
	
	public String alm_host() {
		return properties.getProperty("alm_host", "");
	}

	public String alm_port() {
		return properties.getProperty("alm_port", "");
	}

	public String alm_domain() {
		return properties.getProperty("alm_domain", "");
	}

	public String alm_project() {
		return properties.getProperty("alm_project", "");
	}

	public String alm_username() {
		return properties.getProperty("alm_username", "");
	}

	public String alm_password() {
		return PasswordUtil.decryptPassword(properties.getProperty("alm_password", ""));
	}

	public String octane_host() {
		return properties.getProperty("octane_host", "");
	}

	public String octane_sharedSpace() {
		// The key carries an ID suffix that the method name lacks, so searching for the method
		// name will not find the key.
		return properties.getProperty("octane_sharedSpaceID", "");
	}

	public String octane_workspace() {
		return properties.getProperty("octane_workspaceID", "");
	}

	public String octane_user() {
		return properties.getProperty("octane_username", "");
	}

	public String octane_password() {
		return PasswordUtil.decryptPassword(properties.getProperty("octane_password", ""));
	}
	
	public String octane_backlogID() {
		return properties.getProperty("octane_backlogID", "");
	}
	

	public String octane_releaseID() {
		return properties.getProperty("octane_releaseID", "");
	}

	/**
	 * Reads the Octane test runner key even though the method name has no octane prefix.
	 */
	public String test_runner() {
		return properties.getProperty("octane_testRunnerID", "");
	}
	
	public String projectName() {
		return properties.getProperty("projectName", "");
	}
	
	public boolean infoProject() {
		return checkValue("infoProject");
	}

	/**
	 * closeDriver is not among the keys check requires, so a file without it loads and this
	 * returns false.
	 */
	public boolean closeDriver() {
		return checkValue("closeDriver");
	}
	
	public boolean generateAlmRuns() {
		return checkValue("generate_almRuns");
	}
	
	public boolean generateOctaneRuns() {
		return checkValue("generate_octaneRuns");
	}
	
	/**
	 * The Word and PDF flags use the short keys generate_word and generate_pdf.
	 */
	public boolean generateWordEvidence() {
		return checkValue("generate_word");
	}
	
	public boolean generatePdfEvidence() {
		return checkValue("generate_pdf");
	}
	
	public boolean generateExtentReport() {
		return checkValue("generate_extentReport");
	}

	public boolean appium() {
		return checkValue("appium");
	}

	public String appiumUrl() {
		return properties.getProperty("appium_url", "");
	}

	public String appiumDeviceName() {
		return properties.getProperty("appium_deviceName", "");
	}

	public String appiumUdid() {
		return properties.getProperty("appium_udid", "");
	}


	public String appiumPlatformName() {
		return properties.getProperty("appium_platformName", "");
	}

	public String appiumPlatformVersion() {
		return properties.getProperty("appium_platformVersion", "");
	}

	public String appiumSkipUnlock() {
		return properties.getProperty("appium_skipUnlock", "");
	}

	public String appiumNoReset() {
		return properties.getProperty("appium_noReset", "");
	}

	public String appiumAppPackage() {
		return properties.getProperty("appium_appPackage", "");
	}

	public String appiumAppActivity() {
		return properties.getProperty("appium_appActivity", "");
	}

	/**
	 * Only a case-insensitive "true" counts: "True" and "TRUE" give true, while "yes", "1", an
	 * empty value or an absent key give false.
	 */
	private boolean checkValue(String property){
		
		String value = properties.getProperty(property, "");
		if(value.toUpperCase().equals("TRUE")) {
			return true;
		}
		else
			return false;
	}
	
	/**
	 * Tests only that each key is present, so a key with an empty value still passes. Keys such as
	 * email_host, email_port, closeDriver and the bitacora ones are not required.
	 */
	private boolean check() {
		if(
				properties.containsKey("alm_host") &&
				properties.containsKey("alm_port") &&
				properties.containsKey("alm_domain") &&
				properties.containsKey("alm_project") &&
				properties.containsKey("alm_username") &&
				properties.containsKey("alm_password") &&
				properties.containsKey("octane_host") &&
				properties.containsKey("octane_sharedSpaceID") &&
				properties.containsKey("octane_workspaceID") &&
				properties.containsKey("octane_username") &&
				properties.containsKey("octane_password") &&
				properties.containsKey("octane_backlogID") &&
				properties.containsKey("octane_releaseID") &&
				properties.containsKey("octane_testRunnerID") &&
				properties.containsKey("generate_almRuns") &&
				properties.containsKey("generate_octaneRuns") &&
				properties.containsKey("generate_word") &&
				properties.containsKey("generate_pdf") &&
				properties.containsKey("generate_extentReport") && 
				properties.containsKey("projectName") && 
				properties.containsKey("infoProject") &&
				properties.containsKey("appium") &&
				properties.containsKey("appium_url") &&
				properties.containsKey("appium_deviceName") &&
				properties.containsKey("appium_udid") &&
				properties.containsKey("appium_platformName") &&
				properties.containsKey("appium_platformVersion") &&
				properties.containsKey("appium_skipUnlock") &&
				properties.containsKey("appium_noReset") &&
				properties.containsKey("appium_appPackage") &&
				properties.containsKey("appium_appActivity") &&
				properties.containsKey("email_user") &&
				properties.containsKey("email_password") &&
				properties.containsKey("email_from") &&
				properties.containsKey("email_enable") &&
				properties.containsKey("email_to") &&
				properties.containsKey("email_sendExtentReport") &&
				properties.containsKey("email_sendWordEvidence") 
			) 
			return true;
		else
			return false;
	}
}
