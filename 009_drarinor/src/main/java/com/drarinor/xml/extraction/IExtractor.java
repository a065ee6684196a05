/*
 * Contract for writing an export stream to a file and giving its download disposition, name and
 * content type.
 */
package com.drarinor.xml.extraction;

import com.jaldavex.jtf.exception.ErreurApplicative;

import java.io.File;
import java.io.InputStream;

public interface IExtractor {

	public void writeToFile(InputStream input, File file) throws ErreurApplicative;

	public String getDisposition();

	public String getFileName();

	public String getContentType();
}
