/*
 * Parses a VML number, such as an opacity, into a double scaled by its suffix: a trailing f
 * divides by 65536 and % divides by 100, so "32768f" and "50%" both give 0.5.
 */
package com.tf.drawing.openxml.vml.im.types;

import java.io.Serializable;

import org.xml.sax.SAXException;

public class ST_Double implements Serializable {
	private static final long serialVersionUID = -1285795000945480627L;

	public static double parseNumber(String strOpacity) throws SAXException{
		if(strOpacity == null) throw new SAXException("value not specified");
		try {
			double opa;
			// Double.parseDouble accepts the trailing f itself, so the string is passed without
			// stripping it.
			if(strOpacity.endsWith("f") || strOpacity.endsWith("F")){
				opa = Double.parseDouble(strOpacity) / 65536.0;
			}else if(strOpacity.endsWith("%")){
				opa = Double.parseDouble(strOpacity.substring(0, strOpacity.lastIndexOf('%'))) / 100.0;
			}else{
				opa = Double.parseDouble(strOpacity);
			}

			return opa;
		}catch(NumberFormatException e){
			throw new SAXException(e.getMessage(), e);
		}
	}
}
