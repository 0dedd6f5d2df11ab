package com.hp.mw.xtf.util.file;

import java.io.ByteArrayOutputStream;
import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * The purpose of this class is to be able to get the current contents of a file that may change.
 * The file can exist on the local file system or in a different virtual file system such as a web server. 
 * Designed to be used internally by a class that loads a file (or may have to load a different file at a later time) 
 * and needs to keep reference to the name of the file to fetch the content before any operation.<p>
 */        
public class TextResourceFile {
    /** the string to use to identify the protocol of a local file */    
    protected static String FILE_PROTOCOL_IDENTIFYER = "file:";

    /** The URL of the file */    
    private URL m_URL = null;

    /** The Local File */    
    private File m_File = null;

    /** The time the file was last modified */            
    protected long m_lastModified = -1;
    
    /** The file name or URL as given, including the protocol */    
    protected String m_urlString = null;

    /** The filename without the path */    
    protected String m_fileName = null;

    /**
     * TextResourceFile constructor.
     * @param fileName The name of the file.
     */
    public TextResourceFile(String fileName) {
        // save the file name
        m_urlString = fileName;
        
        // if file is local, create file object 
        if(m_urlString.startsWith(FILE_PROTOCOL_IDENTIFYER)) {
            // Only this exact lowercase prefix selects the local branch; createFile strips it
            // before building the path.
            m_File = createFile(m_urlString);
        }
        // else create URL object
        else {
            try {
                m_URL = createURL(m_urlString);
            }
            // the string is not a valid URL, so treat it as a file
            catch(MalformedURLException mux) {
                m_URL = null;
                // A string with no known protocol, such as a relative path, fails as a URL and is
                // used as a file path as it stands.
                m_File = createFile(m_urlString);
            }
        }
    }

    /**
     * Creates a file object for the local file.
     * @param urlString The name of the file including protocol.
     * @return The file
     */
    private File createFile(String urlString) {
        // get the file name without the protocol
        String fileName = urlString.startsWith(FILE_PROTOCOL_IDENTIFYER) ? urlString.substring(FILE_PROTOCOL_IDENTIFYER.length()) : urlString;
        
        // create the file object
        File file = new File(fileName);
        m_fileName = file.getName();
        
        return file;
    }
    
    /**
     * Creates a URL object.
     * @param urlString The URL string.
     * @throws MalformedURLException if the URL is not valid.
     * @return The URL object
     */
    private URL createURL(String urlString) throws MalformedURLException {
        // create the URL object
        URL url = new URL(urlString);

        // get the name of the file without the path
        int index = urlString.lastIndexOf("/");
        m_fileName = urlString.substring(index + 1);
        
        return url;
    }

    /**
     * Returns the file name or URL as given.
     * @return The file name or URL
     */ 
    public String getURLString() {
        return m_urlString;
    }
    
    /**
     * Returns the time the file was last modified, or 0 if it is not a local file.
     * @return The last modified time of the file
     */ 
    public long getLastModified() {
        // local file
        if(null != m_File) {
            // File.lastModified returns 0 when the file is missing or cannot be read.
            return m_File.lastModified();
        }

        // A URL always reports 0, so after the first read isModified never sees it change.
        return 0;
    }

    /**
     * Returns <b>true</b> if the file has been modified and <b>false</b> if not modified.
     * @return <b>true</b> if the file has been modified, <b>false</b> if not modified.
     */     
    public boolean isModified() {
        // m_lastModified starts at -1, so the first check is always true, even for a URL or a
        // missing file whose time is 0. After one getFile a URL stays at 0 and never reports a
        // change again.
        if(getLastModified() > m_lastModified) {
            return true;
        }
        else {
            return false;
        }
    }
    
    /**
     * Reads the file and returns its contents.
     * @return The contents of the file
     */     
    public String getFile() {
        String content = null;

        // use file reader if file is local
        if(null != m_File) {
            content = getFileFromFileReader();
        }

        // else use URL connection
        else {
            content = getFileFromURLConnection();
        }
        
        // remember the last modified time
        m_lastModified = getLastModified();
        
        // return the content
        return content;
    }

    /**
     * Uses file reader to read file.
     * @return The contents of the file
     */     
    private String getFileFromFileReader() {
        // open the file
        FileReader reader = null;
        try {
            // FileReader decodes with the platform default charset, while the URL branch always
            // decodes UTF-8.
            reader = new FileReader(m_File);

        } catch(FileNotFoundException e) {
            System.out.println("Exception: " + e.getMessage());
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            System.out.println("Exception: " + e.getMessage());
            e.printStackTrace();
            return null;
        }

        // read the file
        int n;
        char[] buffer = new char[1024];
        CharArrayWriter writer = null;

        try {     
            writer = new CharArrayWriter();
            
            // read returns -1 at end of file, so an empty file gives an empty string, not null.
            while((n = reader.read(buffer)) > -1) {
                writer.write(buffer, 0, n);
            }

            return writer.toString();
        }
        // Catch IOException if problem reading file
        catch(IOException e) {
            System.out.println("Exception: " + e.getMessage());
            e.printStackTrace();
            return null;
        }
        // close the stream       
        finally {
            try {
                // reader is never null here, because a failed open returned before this try.
                reader.close();
            } catch (IOException e) {
                System.out.println("Exception: " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses URL connection to read file.
     * @return The contents of the file
     */     
    private String getFileFromURLConnection() {
        // declarations
        InputStream stream = null;
        byte[] b = null;
        
        try {
            // open the inputstream for the file
            stream = m_URL.openConnection().getInputStream();

            // read the stream to string
            byte[] buffer = new byte[1024];
            int n;
            
            // All bytes are collected before decoding, so a UTF-8 character split across two
            // 1024-byte reads still decodes correctly.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();

            while((n = stream.read(buffer)) > -1) {
                bytes.write(buffer, 0, n);
            }
            
            b = bytes.toByteArray();
            
            return new String(b, "UTF-8"); // XML's default encoding, not the platform's
        } 
        // Catch IOException if problem reading from the network
        catch(IOException e) {
            System.out.println("java.io.IOException");
            System.out.println(e.getMessage());
            return null;
        }
        // close the stream       
        finally {
            try {
                // stream stays null when opening the connection threw.
                if(null != stream) {
                    stream.close();
                }
            } catch (IOException e) {
                System.out.println("Exception: " + e.getMessage());
                e.printStackTrace();
            }
        }
    }
}
