/*
 * Logs in to a web page by typing the user name and password given to the constructor into their
 * fields and pressing the submit button, all through the shared SeleniumUtil.
 */
package utils.controlm.pageObject;

import org.openqa.selenium.By;

import utils.selenium.SeleniumUtil;

public class Control_mInicio {
	SeleniumUtil u;
	String user;
	String password;
	
	public Control_mInicio(SeleniumUtil u,String user,String password) {
		this.u = u;
		this.user = user;
		this.password = password;
	}
	
	By UserId = By.id("login-user-name");
	By PasswordId = By.id("login-user-password");
	By ButtonlogOn = By.id("login-submit-button");
	
	/**
	 * Works in order: user field, password field, submit. Each element is highlighted and clicked
	 * before any text is sent to it.
	 */
	public void logOn() {
		u.highLight(UserId);
		u.click(UserId);
		u.sendKeys(UserId, user);
		u.highLight(PasswordId);
		u.click(PasswordId);
		u.sendKeys(PasswordId, password);
		u.highLight(ButtonlogOn);
		u.click(ButtonlogOn);		
	}

}
