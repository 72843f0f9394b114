/*
 * Represents a B2B schema resource whose SEF file bytes are kept GZIP-compressed in memory.
 * setSefFile compresses the bytes on the way in, and getSefFile decompresses them on every read.
 * Callers therefore see raw bytes while the field holds the compressed form. Compression and
 * decompression errors are logged rather than thrown.
 */
package com.oracle.ics.abstraction.api.common.resources;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import oracle.ics.common.diagnostics.Diag;

public class ICSB2BSchema extends ICSB2BResource {
    private static final long serialVersionUID = -3599781574837543867L;

    private byte[] sefFile;
    private String uiJsonData;

    public ICSB2BSchema() {
        super(ResourceTypes.ICS_B2BSchema.toString());
    }

    @Override
    public String getRtype() {
        return ResourceTypes.ICS_B2BSchema.toString();
    }

    public byte[] getSefFile() {
      // Builds a new decompressed array on each call. Returns null when no file is set or
      // decompression fails.
      return getDecompressedSefFile();
    }
    public byte[] getDecompressedSefFile() {
           byte[] decompressed_sef = null;
          try{
           if(sefFile != null)
            decompressed_sef = decompressShcmea(sefFile);
          }catch(IOException e){
            Diag.ABSTRACTION_API.severe("Exception while decompression in ICSB2BSchema", new Object[] { e });
          }
          return decompressed_sef;

    }

    public void setSefFile(byte[] sefFile) {
      try{
       // A null argument leaves any earlier file in place. A compression failure also keeps the
       // old value.
       if(sefFile != null){
         byte[] compressed_sef = compressSchema(sefFile);
         this.sefFile = compressed_sef;
       }
      }catch(Exception e ){
        Diag.ABSTRACTION_API.severe("Exception while compression in ICSB2BSchema", new Object[] { e });
      }
    }

    public String getUiJsonData() {
        return uiJsonData;
    }

    public void setUiJsonData(String uiJsonData) {
        this.uiJsonData = uiJsonData;
    }
    private byte[] compressSchema(byte[] uncompressedSchema) throws Exception {
      ByteArrayOutputStream byteArray = new ByteArrayOutputStream();
      GZIPOutputStream gzip = new GZIPOutputStream(byteArray);
      gzip.write(uncompressedSchema);
      gzip.flush();
      gzip.close();
      // Closing the GZIP stream writes its trailer, which toByteArray needs to return a complete,
      // readable stream.
      byteArray.close();
      return byteArray.toByteArray();
    }

    private byte[] decompressShcmea(byte[] compressedSchema) throws IOException {
      ByteArrayOutputStream out = new ByteArrayOutputStream();

      if (compressedSchema != null) {

        ByteArrayInputStream bin = new ByteArrayInputStream(compressedSchema);
        GZIPInputStream uncompressStream = null;
        try{
           uncompressStream = new GZIPInputStream(bin);
          byte[] buffer = new byte[1024];
          int len;
          // Copies in 1024-byte chunks; read returns -1 at end of stream, which ends the loop.
          while ((len = uncompressStream.read(buffer)) > 0) {
            out.write(buffer, 0, len);
          }
        } finally {
          if(out != null)
            out.close();
          if(uncompressStream != null)
            uncompressStream.close();
          if(bin != null)
            bin.close();
        }
      }
      // Closing a ByteArrayOutputStream does not discard its bytes, so toByteArray still returns
      // the full result after the finally block.
      return out.toByteArray();
    }
}
