/*
 * Collects the device CPU description when constructed: getInfo records the build ABI, then scans
 * /proc/cpuinfo line by line, filling the public fields from lines with known prefixes and
 * building a full text copy kept in cpu_info. The constructor then logs the result. Fields with no
 * matching line stay null, or 0 for revision.
 */
package com.ixlefen.sdk.dao;

import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class CPUInfo {
	
	public String processor;
	public String feature;
	
	public String architecture;
	
	public int revision;
	
	public String vender_name;
	
	public String cpu_info;
	
	public String abi;
	
	public CPUInfo() {
		cpu_info=getInfo();
		Log.d("duks", "cpu info\n"+cpu_info);
		Log.d("duks", "Processor:"+this.processor);
		Log.d("duks", "Features:"+this.feature);
		Log.d("duks", "CPU architecture:"+this.architecture);
		Log.d("duks", "CPU revision:"+this.revision);
	}

    /**
     * Reads the ABI and /proc/cpuinfo, filling the known fields along the way.
     */
	private String getInfo(){
    	StringBuffer sb = new StringBuffer();
		sb.append("abi: ").append(Build.CPU_ABI).append("\n");
		abi=Build.CPU_ABI;
		// If the file is absent, the returned text holds only the abi line and every parsed field
		// keeps its default.
		if (new File("/proc/cpuinfo").exists()) {
			try {
				BufferedReader br = new BufferedReader(new FileReader(new File("/proc/cpuinfo")));
				String aLine;
				while ((aLine = br.readLine()) != null) {
					if (aLine.startsWith("Processor")) {
						// Only the text between the first and second colon is kept, so "Processor
						// : ARMv7 rev 4" yields "ARMv7 rev 4".
						String[] t = aLine.split(":");
						if (t.length > 1) {
							processor = t[1].trim();
						}
					}
					if (aLine.startsWith("Features")) {
						String[] t = aLine.split(":");
						if (t.length > 1) {
							feature = t[1].trim();
						}
					}
					if (aLine.startsWith("CPU architecture")) {
						String[] t = aLine.split(":");
						if (t.length > 1) {
							architecture = t[1].trim();
						}
					}
					if (aLine.startsWith("CPU revision")) {
						String[] t = aLine.split(":");
						if (t.length > 1) {
						    try {
						    	// "CPU revision : 3" gives 3; a non-numeric value falls back to 0
						    	// instead of aborting the scan.
						    	revision = Integer.parseInt(t[1].trim());
						    }catch(Exception e){
						    	e.printStackTrace();
						    	revision=0;
						    }
						}
					}
					if (aLine.startsWith("model name")) {
						String[] t = aLine.split(":");
						if (t.length > 1) {
							vender_name = t[1].trim();
						}
					}
					// Every line is appended whether or not it matched a prefix, so cpu_info holds
					// the whole file after the abi line.
					sb.append(aLine + "\n");
				}
				br.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
    	return sb.toString();
    }
}
