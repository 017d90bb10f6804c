/*
 * File-system helpers for copying single files, creating a directory and installing XPM document
 * icons for Linux file associations. copyLinuxFileAssociationIconFiles builds source and target
 * paths from fixed icon tables and creates target directories as needed. It copies each icon
 * through the String-based copyFile and gathers failures into one boolean result instead of
 * stopping at the first.
 */
package com.ibm.productivity.tools.filetype;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Logger;

public class FileUtil {
	
	private static Logger _logger = Logger.getLogger(FileUtil.class.getName());
	
	/**
	 * Copies src to dst in 4 KB chunks, overwriting dst; read and write errors reach the caller.
	 * Errors while closing either stream are ignored, so both closes are always attempted.
	 */
	static public void copyFile(File src, File dst) throws IOException {
		InputStream in = null;
		OutputStream out = null;
		
		try {
			in = new BufferedInputStream(new FileInputStream(src));
			out = new BufferedOutputStream(new FileOutputStream(dst));

			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {}
			}
			
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {}
			}
		}
	}
	
	/**
	 * Returns false without copying when the source is missing or is not a regular file; an
	 * existing destination file is deleted and recreated first. Any exception during the copy is
	 * logged and reported as false instead of thrown.
	 */
	public static boolean copyFile(String srcfile, String destfile) {
		File sfile = null, dfile = null;
		
		try {
			sfile = new File(srcfile);
			
			if (!sfile.exists() || !sfile.isFile()) return false;

			dfile = new File(destfile);
			
			if (dfile.exists() && dfile.isFile()) dfile.delete();
			
			dfile.createNewFile();			

			BufferedInputStream bis = new BufferedInputStream(new FileInputStream(srcfile));
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(destfile));

			byte[] buf = new byte[1024];
			int num = 0;
			while ((num = bis.read(buf)) > 0) {
				bos.write(buf, 0, num);
			}
			bis.close();
			bos.close();
		} catch (Exception e) {
			_logger.severe("Error when copy file: " + e); //$NON-NLS-1$
			return false;
		}
		
		sfile = null;
		dfile = null;
		
		return true;
	}	
	
	/**
	 * Uses mkdir, so only the last path element is created and parent folders must already exist;
	 * a failure to create it is not reported.
	 */
	public static void createFolder(String path){
		File folder=new File(path);
		if(folder.exists() && folder.isDirectory()){
			return;
		}else{
			folder.mkdir();
		}		
	}
	
	/**
	 * In user mode each icon goes to destDir/<size>/mimetypes/<type>_document.xpm, one folder per
	 * size; otherwise all twelve files go straight into destDir. Returns false if any single copy
	 * failed, but still attempts the rest.
	 */
	public static boolean copyLinuxFileAssociationIconFiles(String srcDir, String destDir, boolean isUserDir) {
		// grouped per application type, one entry per icon size (l/m/s/t)
		String[] appIconNames = new String[]{
       		"word_processing_document.l.xpm", //$NON-NLS-1$
       		"word_processing_document.m.xpm", //$NON-NLS-1$
       		"word_processing_document.s.xpm", //$NON-NLS-1$
       		"word_processing_document.t.xpm", //$NON-NLS-1$
       		
       		"spreadsheet_document.l.xpm", //$NON-NLS-1$
       		"spreadsheet_document.m.xpm", //$NON-NLS-1$
       		"spreadsheet_document.s.xpm", //$NON-NLS-1$
       		"spreadsheet_document.t.xpm", //$NON-NLS-1$
       		
       		"presentation_document.l.xpm", //$NON-NLS-1$
       		"presentation_document.m.xpm", //$NON-NLS-1$
       		"presentation_document.s.xpm", //$NON-NLS-1$
       		"presentation_document.t.xpm", //$NON-NLS-1$
		};
		//XPM icon format for document file association
		String[] iconSize = new String[]{
				"48x48", //$NON-NLS-1$
				"32x32", //$NON-NLS-1$
				"24x24", //$NON-NLS-1$
				"16x16" //$NON-NLS-1$
		};
		
		String[] appTypes = new String[]{
				"word_processing", //$NON-NLS-1$
				"spreadsheet", //$NON-NLS-1$
				"presentation" //$NON-NLS-1$
		};

		boolean rtn = true;
		
		if (isUserDir){
			for (int i = 0; i < iconSize.length; i++){
				for (int j = 0; j < appTypes.length; j++){
					// appIconNames lists four sizes per type in the same order as iconSize, so
					// index i + j * 4 picks size i of type j. For i=1 and j=2 that is index 9,
					// "presentation_document.m.xpm", saved as "presentation_document.xpm" under
					// destDir/32x32/mimetypes.
					String iconName = appIconNames[i + j * iconSize.length].substring(0, appIconNames[i + j * iconSize.length].indexOf(".")) + ".xpm"; //$NON-NLS-1$ //$NON-NLS-2$
					
					String dest = destDir + File.separator + iconSize[i] + File.separator + "mimetypes"; //$NON-NLS-1$
					
					File iconsDestDir = new File(dest);
					
					if (!iconsDestDir.exists() || !iconsDestDir.isDirectory()){
						iconsDestDir.mkdirs();
					}
					dest = dest + File.separator + iconName;					
					boolean res = copyFile(srcDir + File.separator + appIconNames[i + j * iconSize.length], dest);	
		   			
					if (!res){
						rtn = false;
					}					
				}
			}
		}else {
			File iconsDestDir = new File(destDir);
			
			if (!iconsDestDir.exists() || !iconsDestDir.isDirectory()){
				iconsDestDir.mkdirs();
			}
			
			for (int i = 0; i < appIconNames.length; i++){
				String dest = ""; //$NON-NLS-1$
				
				// Only the large icon drops its size tag, so "spreadsheet_document.l.xpm" becomes
				// "spreadsheet_document.xpm"; the other sizes keep their full names.
				if (appIconNames[i].indexOf(".l.") != -1){ //$NON-NLS-1$
					String iconName = appIconNames[i].substring(0, appIconNames[i].indexOf(".")) + ".xpm"; //$NON-NLS-1$ //$NON-NLS-2$
					dest = destDir + File.separator + iconName;
				}
				else {
					dest = destDir + File.separator + appIconNames[i];
				}
				boolean res = copyFile(srcDir + File.separator + appIconNames[i], dest);
				
				if (!res){
					rtn = false;
				}				
			}
		}
		
		return rtn;
	}
}
