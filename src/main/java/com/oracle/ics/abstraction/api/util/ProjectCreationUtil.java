/*
 * Writes an ICS project out as a folder tree under a resources directory relative to the working
 * directory. createProject checks the code and version, creates the project folder named
 * code_version, and writes the project content to PROJECT-INF/project.xml. It then hands each
 * resource to createResource. That method uses requireWithin to confirm that every folder segment
 * and the target file resolve inside the project folder, creates missing folders through
 * createPaths and writes the content as UTF-8 bytes. Any failure ends the run with
 * ICSAbstractionException, and files already written stay on disk.
 */
package com.oracle.ics.abstraction.api.util;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;
import com.oracle.ics.abstraction.api.common.resources.ICSProject;
import com.oracle.ics.abstraction.api.common.resources.ICSResource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Map;

import oracle.ics.common.diagnostics.Diag;
import oracle.ics.common.resource.AbstractionAPIMessageKeys;

/**
 * Writes an ICS project and its resources to disk
 *
 */
public class ProjectCreationUtil {

	/**
	 * Writes the given project and its resources below the resources folder
	 * @param icsProj 
	 * @throws ICSAbstractionException 
	 */
	public static void createProject(ICSProject icsProj) throws ICSAbstractionException{
		ICSResource resource= null;
		File file = new File("resources");
		if (!file.exists())
			file.mkdir();
		String projectCode = icsProj.getCode();
		String projectVersion = icsProj.getVersion();
		
		
		if (projectCode==null || projectCode.length()== 0 || projectVersion==null|| projectVersion.length()== 0){
			throw new ICSAbstractionException("code or version is null");
		}
		
		// Example: code ORDERS and version 01.00 give the folder resources/ORDERS_01.00.
		String projectName =  projectCode+"_"+icsProj.getVersion();
		File projectFile = new File(file,projectName);
		// Rejects a code or version whose separators or .. parts would resolve outside resources,
		// and the project folder may not be resources itself.
		requireWithin(file, projectFile, false);
		if(projectFile.getName().equals(projectFile))
			projectFile.delete();
		projectFile.mkdir();
		File projecinf = new File(projectFile, "PROJECT-INF");
		projecinf.mkdir();
		File  projectxml = new File(projecinf, "project.xml");
		Writer fw = null;

		try{
			
			// project.xml is written as UTF-8, like the resource files below.
			fw = new OutputStreamWriter(new FileOutputStream(projectxml), "UTF-8");
			fw.write(icsProj.getContent());
		}
		catch(FileNotFoundException e){
			Diag.ABSTRACTION_API.severe("Error in creating project.",new Object[]{e.toString()});
			throw new ICSAbstractionException("Failed to activate. Could be due to low disk space or internal server errors, please contact Adminstrator."+e);
		}

		catch(IOException e)
		{
			throw new ICSAbstractionException(e);
		}

		finally{
			try {
				if (fw != null) {
					fw.close();
				}
			} catch (IOException e) {
				throw new ICSAbstractionException(e);
			}
		}

		// Resources are written after project.xml in the map's iteration order, and the first
		// failing resource stops the loop.
		for (Map.Entry<String,ICSResource> entrySet : icsProj.getResourceMap().entrySet()) {

			resource = entrySet.getValue();
			createResource(resource,projectFile);
		}	 

	}

	private static void createResource(ICSResource resource, File projectFile) throws ICSAbstractionException {
		String path = resource.getPath();
		if(path == null){
			throw new ICSAbstractionException("Resource path is null");
		}
		String pathWithoutExtension = ICSUtils.getResourcePathWithoutResourceName(path);
		String resourceName = ICSUtils.getResourceNameAndType(path);
		
		File resPath = new File(projectFile, pathWithoutExtension);
		File resFile = new File(resPath, resourceName);
		File segmentDir = projectFile;
		// Each segment is checked, not just the final file, so a .. that climbs out is caught even
		// if later segments would climb back in. allowBase accepts segments that resolve to the
		// project folder itself, such as an empty or . segment.
		for (String segment : pathWithoutExtension.split("/")) {
			segmentDir = new File(segmentDir, segment);
			requireWithin(projectFile, segmentDir, true);
		}
		requireWithin(projectFile, resFile, false);
		createPaths(projectFile,pathWithoutExtension);
		
		FileOutputStream outputStream = null;
		try{
			resFile.createNewFile();
			resFile.setWritable(true);
			outputStream = new FileOutputStream(resFile);
			String resContent = resource.getContent();
			// Null content is detected only after the file was created and opened, so an empty
			// file remains on disk when this throws.
			if (resContent ==null) {
				throw new ICSAbstractionException("wsdl content for "+resource.getName()+ " is null"); 
			}
			outputStream.write(resContent.getBytes("UTF-8"));
		}
		catch(IOException e){
			Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE,new Object[]{e.toString()});
			throw new ICSAbstractionException(e);
		}

		finally{
			try {
				if (outputStream != null) {
					//Flush data to file
					outputStream.flush();
					//Close output stream
					outputStream.close();
				}
			} catch (IOException e) {
				Diag.ABSTRACTION_API.severe(AbstractionAPIMessageKeys.EXCEPTION_MESSAGE,new Object[]{e.toString()});
				throw new ICSAbstractionException(e);
			}
		}
	}

	private static void requireWithin(File base, File target, boolean allowBase) throws ICSAbstractionException {
		try {
			String basePath = base.getCanonicalPath();
			String targetPath = target.getCanonicalPath();
			// The separator is appended so that a sibling sharing a prefix fails: with base
			// /x/proj, the target /x/proj2/a is rejected because it does not start with /x/proj/.
			String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
			if (!(targetPath.startsWith(prefix) || (allowBase && targetPath.equals(basePath)))) {
				throw new ICSAbstractionException("Path " + target.getPath() + " is outside of " + base.getPath());
			}
		} catch (IOException e) {
			throw new ICSAbstractionException(e);
		}
	}

	private static void createPaths(File projectFile, String resourcePath) {
		File file = null;
		String [] indResPath = resourcePath.split("/");
		File parentFile = projectFile;
		for(String path : indResPath){
			file = new File (parentFile,path);
			// Existing folders are reused, so resources sharing a folder create it only once.
			if (!file.exists()) {
				file.mkdir();
			}
			parentFile = file;
		}	
	}
}
