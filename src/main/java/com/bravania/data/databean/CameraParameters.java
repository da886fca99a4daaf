/*
 * Holds one set of camera settings as mutable properties, each with a plain getter and setter that
 * store and return the value with no checks or conversion. Most settings are strings, sound and
 * face recognition are booleans, and orientation and the two zoom levels are ints.
 */
package com.bravania.data.databean;

public class CameraParameters 
{
	private String Focus;
	private String Scene;
	private String Flash;
	private String Antibanding;
	private String ColorEffect;
	private String WhiteBalance;
	/**
	 * JPEG quality is kept as text, so any numeric use needs a parse by the caller.
	 */
	private String JpegQuality;
	private boolean SoundCamera;
	private boolean FaceRecognition;
	/**
	 * No range is enforced; the int is returned exactly as set.
	 */
	private int Orientaion;
	/**
	 * Resolution is a single string; no format is imposed here.
	 */
	private String  resolution;
	/**
	 * Both zoom levels start at 0 and are set independently, so nothing keeps currZoomLevel
	 * between 0 and maxZoomLevel.
	 */
	private int    maxZoomLevel = 0;
	private int    currZoomLevel = 0;
 
	 

	public String getFocus() {
		return Focus;
	}
	public void setFocus(String focus) {
		Focus = focus;
	}
	
	public String getScene() {
		return Scene;
	}
	public void setScene(String scene) {
		Scene = scene;
	}
	public String getFlash() {
		return Flash;
	}
	public void setFlash(String flash) {
		Flash = flash;
	}
	public String getAntibanding() {
		return Antibanding;
	}
	public void setAntibanding(String antibanding) {
		Antibanding = antibanding;
	}
	public String getColorEffect() {
		return ColorEffect;
	}
	public void setColorEffect(String colorEffect) {
		ColorEffect = colorEffect;
	}
	public String getWhiteBalance() {
		return WhiteBalance;
	}
	public void setWhiteBalance(String whiteBalance) {
		WhiteBalance = whiteBalance;
	}
	public String getJpegQuality() {
		return JpegQuality;
	}
	public void setJpegQuality(String jpegQuality) {
		JpegQuality = jpegQuality;
	}
	public boolean isSoundCamera() {
		return SoundCamera;
	}
	public void setSoundCamera(boolean soundCamera) {
		SoundCamera = soundCamera;
	}
	public boolean isFaceRecognition() {
		return FaceRecognition;
	}
	public void setFaceRecognition(boolean faceRecognition) {
		FaceRecognition = faceRecognition;
	}
	public int getOrientaion() {
		return Orientaion;
	}
	public void setOrientaion(int orientaion) {
		Orientaion = orientaion;
	}
	public String getResolution() {
		return resolution;
	}
	public void setResolution(String resolution) {
		this.resolution = resolution;
	}
	public int getMaxZoomLevel() {
		return maxZoomLevel;
	}
	public void setMaxZoomLevel(int maxZoomLevel) {
		this.maxZoomLevel = maxZoomLevel;
	}
	public int getCurrZoomLevel() {
		return currZoomLevel;
	}
	public void setCurrZoomLevel(int currZoomLevel) {
		this.currZoomLevel = currZoomLevel;
	}
}
