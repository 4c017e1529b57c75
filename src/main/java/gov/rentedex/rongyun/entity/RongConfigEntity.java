/*
 * Plain data holder for chat service settings: an app key, a deployment value, a navigation port,
 * a service IP, a token and an image size limit, each kept as a String with a getter and setter
 * and no validation or parsing.
 */
package gov.rentedex.rongyun.entity;

public class RongConfigEntity {
	private String ucRongAppKey;
	private String uc_deployment;
	/**
	 * The port is held as text, so callers must parse it into a number themselves.
	 */
	private String uc_rongservice_navi_port;
	private String uc_rongservice_ip;
	private String token;
	/**
	 * The size limit is text too, and no unit is fixed here.
	 */
	private String fileUpload_image_maxSize;

	public String getUcRongAppKey() {
		return ucRongAppKey;
	}

	public void setUcRongAppKey(String ucRongAppKey) {
		this.ucRongAppKey = ucRongAppKey;
	}

	public String getUc_deployment() {
		return uc_deployment;
	}

	public void setUc_deployment(String uc_deployment) {
		this.uc_deployment = uc_deployment;
	}

	public String getUc_rongservice_navi_port() {
		return uc_rongservice_navi_port;
	}

	public void setUc_rongservice_navi_port(String uc_rongservice_navi_port) {
		this.uc_rongservice_navi_port = uc_rongservice_navi_port;
	}

	public String getUc_rongservice_ip() {
		return uc_rongservice_ip;
	}

	public void setUc_rongservice_ip(String uc_rongservice_ip) {
		this.uc_rongservice_ip = uc_rongservice_ip;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getFileUpload_image_maxSize() {
		return fileUpload_image_maxSize;
	}

	public void setFileUpload_image_maxSize(String fileUpload_image_maxSize) {
		this.fileUpload_image_maxSize = fileUpload_image_maxSize;
	}
}
