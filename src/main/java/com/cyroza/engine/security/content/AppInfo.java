/*
 * A mutable bean filled by the scan and the cache and read by the result screens. Several
 * accessors are aliases, so one field is read under many names and a write through any alias
 * changes them all. No method checks its input, and every field keeps its default of null, 0 or
 * false until set.
 */
package com.cyroza.engine.security.content;

/**
 * One scanned item: an installed package or a loose file, with its verdict and cache data.
 * riskLevel is the level ScanHelper rates the virus name with (0 clean, 1 virus, 2 risky); the
 * result screens read it as type, scan type, list type and level. path is the package's source
 * file or the scanned file, read as file path and apk path. apk marks an item that is a file, not
 * an installed package. systemFlag is 1 for a system app.
 */
public class AppInfo {
	private String packageName;
	private String label;
	private String versionName;
	private String path;
	private boolean apk;
	private boolean archiveParsed;
	/**
	 * Holds PNG bytes, the form ContentHelper.getDefaultIcon makes; getIcon and setIcon pass the
	 * array itself, so callers share it.
	 */
	private byte[] icon;
	private String virusName;
	private int riskLevel;
	private String describeText;
	private int systemFlag;
	private int legitimateFlag;
	private long installTime;
	private String md5;
	private String sigVersion;
	private int scanModel;
	private int scanFlag;
	private String timestamp;
	private String cloudVirusName;
	private String cloudScanTime;

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * Alias of getLabel; setAppName writes the same label field.
	 */
	public String getAppName() {
		return label;
	}

	public void setAppName(String appName) {
		this.label = appName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * getFilePath, setFilePath and getApkPath all use path, so a file's location and a package's
	 * source file are never kept apart.
	 */
	public String getFilePath() {
		return path;
	}

	public void setFilePath(String filePath) {
		this.path = filePath;
	}

	public String getApkPath() {
		return path;
	}

	public boolean isApk() {
		return apk;
	}

	public void setApk(boolean apk) {
		this.apk = apk;
	}

	/**
	 * isFile, isApkFile and setFileOnly all use the apk flag, which is set by hand;
	 * AppTypeChecker.isApkFile does not read it and looks at packageName and path instead.
	 */
	public boolean isFile() {
		return apk;
	}

	public boolean isApkFile() {
		return apk;
	}

	public void setFileOnly(boolean fileOnly) {
		this.apk = fileOnly;
	}

	public void setArchiveParsed(boolean archiveParsed) {
		this.archiveParsed = archiveParsed;
	}

	public byte[] getIcon() {
		return icon;
	}

	public void setIcon(byte[] icon) {
		this.icon = icon;
	}

	public String getVirusName() {
		return virusName;
	}

	public void setVirusName(String virusName) {
		this.virusName = virusName;
	}

	/**
	 * The package name if set, else the path: an item with packageName null and path x.apk gives
	 * x.apk, and it is null when both are null.
	 */
	public String getIdentifier() {
		return packageName != null ? packageName : path;
	}

	public int getRiskLevel() {
		return riskLevel;
	}

	public void setRiskLevel(int riskLevel) {
		this.riskLevel = riskLevel;
	}

	/**
	 * getLevel, getType, getScanType and getListType all return riskLevel, and setType overwrites
	 * it, so a type set here is read back as the risk level.
	 */
	public int getLevel() {
		return riskLevel;
	}

	public int getType() {
		return riskLevel;
	}

	public void setType(int type) {
		this.riskLevel = type;
	}

	public int getScanType() {
		return riskLevel;
	}

	public int getListType() {
		return riskLevel;
	}

	public String getDescribeText() {
		return describeText;
	}

	public void setDescribeText(String describeText) {
		this.describeText = describeText;
	}

	public String getDescription() {
		return describeText;
	}

	public int getSystemFlag() {
		return systemFlag;
	}

	public void setSystemFlag(int systemFlag) {
		this.systemFlag = systemFlag;
	}

	/**
	 * getAppKind and getAppType both return systemFlag, which is 1 for a system app.
	 */
	public int getAppKind() {
		return systemFlag;
	}

	public int getAppType() {
		return systemFlag;
	}

	public int getLegitimateFlag() {
		return legitimateFlag;
	}

	public long getInstallTime() {
		return installTime;
	}

	public void setInstallTime(long installTime) {
		this.installTime = installTime;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public String getSigVersion() {
		return sigVersion;
	}

	public void setSigVersion(String sigVersion) {
		this.sigVersion = sigVersion;
	}

	public int getScanModel() {
		return scanModel;
	}

	public void setScanModel(int scanModel) {
		this.scanModel = scanModel;
	}

	public int getScanFlag() {
		return scanFlag;
	}

	public void setScanFlag(int scanFlag) {
		this.scanFlag = scanFlag;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getCloudVirusName() {
		return cloudVirusName;
	}

	public void setCloudVirusName(String cloudVirusName) {
		this.cloudVirusName = cloudVirusName;
	}

	public String getCloudScanTime() {
		return cloudScanTime;
	}

	public void setCloudScanTime(String cloudScanTime) {
		this.cloudScanTime = cloudScanTime;
	}
}
