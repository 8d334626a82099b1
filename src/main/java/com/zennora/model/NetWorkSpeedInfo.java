package com.zennora.model;

public class NetWorkSpeedInfo {
	//网速
	public long speed = 0;
	//已下载字节长度
	public long hadFinishedBytes = 0;
	//总字节长度
	public long totalBytes = 1024;
	//网络状态
	public int networkType = 0;
	//下载进度百分比
	public int downloadPercent = 0;
	

}
