/*
 * Models an API library resource that holds jar files, a list of methods and a method-type value
 * built from those methods. The method list is created on first use, so getMethods,
 * getMethodsByClassification and updateMethodTypes always work on a non-null list. The stored
 * method types change only when updateMethodTypes runs. After the method list is changed, call it
 * again so that getMethodTypes reflects the new methods.
 */
package com.oracle.ics.abstraction.api.common.resources;

import com.bea.wli.config.Ref;
import com.bea.wli.config.project.ResourceMetadata;

import java.util.ArrayList;
import java.util.List;

public class APILibrary extends ICSResource {
	private static final long serialVersionUID = 950105669782870672L;
	private Type type;
	private LibraryType libraryType;
	/**
	 * Decimal string of the OR-ed classification bits of all methods. It stays null until
	 * updateMethodTypes runs, and while it is null getMethodTypes reports "0".
	 */
	private String  methodTypes;
	private List<JarFile> jarFiles = null;
	private List<Method> methods = null;
	
	public APILibrary() {
		super(ResourceTypes.API_LIBRARY.toString());
	}
	
	public APILibrary( Ref ref, ResourceMetadata rmd )
	{
		super( ref, rmd );
	}
	
	public static enum Type{
		PRIVATE,
		PREINSTANCE;
		
		public String toString(){
	         return super.toString();
	   }
	}
	
	public static enum LibraryType{
		API,
		SHARED_ARTIFACT;
		
		public String toString(){
	         return super.toString();
	   }
	}

	/**
	 * @return the jarFiles
	 */
	public List<JarFile> getJarFiles() {
		return jarFiles;
	}

	/**
	 * @param jarFiles the jarFiles to set
	 */
	public void setJarFiles(List<JarFile> jarFiles) {
		this.jarFiles = jarFiles;
	}

	/**
	 * @return the methods
	 */
	public List<Method> getMethods() {
		// Creates an empty list on first access, so callers can add to the returned list directly.
		// Later calls return that same instance until setMethods replaces it.
		if(this.methods == null)
		{
		  this.methods = new ArrayList<Method>();
		}
		return methods;
	}

	/**
	 * @param methods the methods to set
	 */
	public void setMethods(List<Method> methods) {
		this.methods = methods;
	}
	
	public void setType( Type type )
	{
		this.type = type;
	}
	
	public Type getType()
	{
		return this.type;
	}
	
	public void setLibraryType( LibraryType libraryType )
	{
		this.libraryType = libraryType;
	}
	
	public LibraryType getLibraryType()
	{
		return this.libraryType;
	}

	/**
	 * @return the methodTypes
	 */
	public String getMethodTypes() {
		if(this.methodTypes == null)
		{
			return "0";
		}
		return methodTypes;
	}
	
	
	/**
	 * Returns all methods that match the method Classification.
	 * @param classificationName
	 * @return
	 */
	public List<Method> getMethodsByClassification(String classificationName)
	{
		List<Method> classifiedMethods = new ArrayList<Method>();
		List<Method> allMethods = this.getMethods();
		for(Method m : allMethods)
		{
			// The name is upper-cased before the contains check, so stored classifications must be
			// upper case to match. A null name gives an empty result, and so does a method with no
			// classifications.
			if(classificationName != null && m.getMultipleClassification().size() >0
					&& m.getMultipleClassification().contains(classificationName.toUpperCase())){
				classifiedMethods.add(m);
			}
		}
		return classifiedMethods;
	}
	
	public void updateMethodTypes()
	{
		int classificationBits =0;
		List<Method> allMethods = getMethods();
		for(Method method : allMethods)
		{
			// Bits are OR-ed, not added: methods with bits 1, 4 and 4 give 5. An empty method list
			// gives "0".
			classificationBits = classificationBits | method.getCalssificationBit();
		}
		this.methodTypes = Integer.toString(classificationBits);
	}
    public String getRtype()
    {
            return ResourceTypes.API_LIBRARY.toString();
    }
}
