/*
 * Plain mutable holder pairing a network SSID with its password.
 */
package com.zennora.model;

public class WifiInfo {
	public String Ssid = "";
	public String Password = "";
}
