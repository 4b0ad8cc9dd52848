package com.bridevik.framework.utils;

import java.io.File;
import java.net.URI;

/** used for debugging so that accidently toString will get caught */
 
 public class DebugFile extends File {
 	
 	public DebugFile(File f, String s ) {
 		super (f,s);
 	}
    public DebugFile(String s) {
 		super (s);
 	}
 	
 	public DebugFile(String s1, String s2) {
 		super(s1,s2);
 	}
 	
 	public DebugFile(URI uri) {
 		super(uri);
 	}
    
    public String toString () {
        throw new Error(getClass().getName());
    }
 }
