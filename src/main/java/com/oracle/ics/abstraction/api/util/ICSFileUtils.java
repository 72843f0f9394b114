/*
 * Offers stateless file helpers whose methods share no state and need no call order. One writes
 * several files into a single zip at a given path. One reads a whole file into a byte array. One
 * deletes a file or directory tree depth-first.
 */
package com.oracle.ics.abstraction.api.util;

import com.oracle.ics.abstraction.api.common.ICSAbstractionException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import oracle.ics.common.diagnostics.Diag;

/**
 * 
 * This class contains API for file operations such as zipping, reading and deleting archives.
 *
 */
public class ICSFileUtils 
{		
	/**
	 * Each file becomes a top-level entry named only by its file name. Two inputs with the same
	 * name make putNextEntry throw a ZipException. Errors are logged and rethrown as
	 * UncheckedIOException, so the caller does not go on with a partial archive.
	 */
	public static void zipArchiveFiles(List<String> files , String archiveDir) {

		FileOutputStream fos = null;
		ZipOutputStream zipOut = null;
		FileInputStream fis = null;
		// Copy buffer, reused for every entry.
		byte[] tmp = new byte[4096];
		try {

			fos = new FileOutputStream(archiveDir);
			zipOut = new ZipOutputStream(new BufferedOutputStream(fos));
			for (String filePath : files) {			
				File input = new File(filePath);
				// Each file's stream is closed after its entry is copied. The finally block closes
				// only the stream still open when an exception interrupts the loop.
				fis = new FileInputStream(input);
				ZipEntry ze = new ZipEntry(input.getName());
				zipOut.putNextEntry(ze);
				int size=0;
				while((size = fis.read(tmp)) != -1){
					zipOut.write(tmp, 0, size);
				}
				zipOut.flush();
				fis.close();
			}
			// Closing the zip stream writes the archive's central directory, so the archive is
			// complete only once this call returns.
			zipOut.close();

		} catch (FileNotFoundException e) {
			Diag.ABSTRACTION_API.severe("Exception while zipping the archive Files",e); 
			throw new UncheckedIOException(e);
		}
		catch (IOException e) {
			Diag.ABSTRACTION_API.severe("Exception while zipping the archive Files",e); 
			throw new UncheckedIOException(e);
		}
		finally{
			try {
				if (fis != null)
					fis.close();
			} catch (Exception ex) {
				Diag.ABSTRACTION_API.severe("Exception while closing FIS",ex); 
			}
			try {
				if (fos != null)
					fos.close();
			} catch (Exception ex) {
				Diag.ABSTRACTION_API.severe("Exception while closing FOS",ex); 
			}
		}
	}


	/**
	 * Reads any file, zip or not, in chunks of up to 1024 bytes. For a 2500-byte file the reads
	 * could return 1024, 1024 and 452 bytes, and only the returned count is copied each time.
	 */
	public static byte[] readBytesFromZip(String targetZip) throws ICSAbstractionException {

		int start = 0;
		int length = 1024;
		int offset = -1;

		byte[] bytes = new byte[length];

		try {
			FileInputStream fileInuptStream = new FileInputStream(new File(targetZip));
			BufferedInputStream bufferedInputStream = new BufferedInputStream(fileInuptStream);
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			while ((offset = bufferedInputStream.read(bytes, start, length)) != -1) {
				byteArrayOutputStream.write(bytes, start, offset);
			}

			bufferedInputStream.close();
			byteArrayOutputStream.flush();
			bytes = byteArrayOutputStream.toByteArray();
			byteArrayOutputStream.close();
			return bytes;
		} catch (FileNotFoundException fileNotFoundException) {
			// Both I/O failures are wrapped in the checked ICSAbstractionException.
			throw new ICSAbstractionException(fileNotFoundException);
		} catch(IOException ioException) {
			throw new ICSAbstractionException(ioException);
		}
	}
	
	public static void delete(String filePath){ 
		Path directory = Paths.get(filePath);
		try {
			// Files are deleted in visitFile, and each directory in postVisitDirectory after its
			// contents, so directories are empty when removed. A plain file path deletes just that
			// file.
			Files.walkFileTree(directory, new SimpleFileVisitor<Path>() {
			   @Override
			   public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
				   Files.delete(file);
			       return FileVisitResult.CONTINUE;
			   }

			   @Override
			   public FileVisitResult postVisitDirectory(Path dir, IOException exc) throws IOException {
				   Files.delete(dir);
			       return FileVisitResult.CONTINUE;
			   }

			});
			// Logged only after the whole walk succeeds.
			Diag.ABSTRACTION_API.trace("Deleted : " + filePath);
		} catch (IOException e) {
			// An IOException from any visit aborts the walk and is only logged. The caller gets no
			// signal and the tree may be partly deleted.
			Diag.ABSTRACTION_API.severe("Exception while zipping the archive Files",e); 
		}
	}
	
}
