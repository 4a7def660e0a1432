/*
 * Sorts a byte array into one of the TafFileType kinds. detectTafFileType first checks whether the
 * bytes begin with the run-only preamble, then with the protected preamble, and compares them
 * exactly byte by byte. If neither matches, it streams the bytes as XML and decides from the local
 * name of the first start element, ignoring case. One shared instance holds a single
 * XMLInputFactory, which the private constructor configures.
 */
package com.ixrevex.core.server;

import java.io.ByteArrayInputStream;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public final class TafFileTypeDetector {
	public static TafFileTypeDetector getInstance() {
		return instance;
	}
	
	
	
	/**
	 * The source must not be null, because __startsWith reads its length.
	 */
	public TafFileType detectTafFileType(final byte[] source) {
		if (isTafFileType(source, TafFileType.RUN_ONLY_TAF)) {
			return TafFileType.RUN_ONLY_TAF;
		}
		
		if (isTafFileType(source, TafFileType.PROTECTED_TAF)) {
			return TafFileType.PROTECTED_TAF;
		}
		
		// A malformed document, or one that has no start element before it ends, yields UNKNOWN.
		try {
			final XMLStreamReader xmlStreamReader = xmlInputFactory.createXMLStreamReader(new ByteArrayInputStream(source));
			
			while (xmlStreamReader.hasNext()) {
				final int event = xmlStreamReader.next();
				
				switch (event) {
					// Only the first start element is looked at, because every branch returns. For
					// example, "<Taf>…" gives TAF, "<tcf/>" gives TCF and "<html>" gives UNKNOWN.
					case XMLStreamReader.START_ELEMENT: {
						final String documentElementTagName = xmlStreamReader.getLocalName();
						
						if (documentElementTagName.equalsIgnoreCase("TAF")) {
							return TafFileType.TAF;
						} else if (documentElementTagName.equalsIgnoreCase("TCF")) {
							return TafFileType.TCF;
						} else {
							return TafFileType.UNKNOWN;
						}
					}
					
					default: {
						break;
					}
				}
			}
		} catch (final XMLStreamException exception) {
			return TafFileType.UNKNOWN;
		}
		
		return TafFileType.UNKNOWN;
	}
	
	/** @throws UnsupportedOperationException for file types other than PROTECTED_TAF and RUN_ONLY_TAF */
	public boolean isTafFileType(final byte[] source, final TafFileType tafFileType) {
		switch (tafFileType) {
			case PROTECTED_TAF: {
				return __startsWith(source, TafFileType.PROTECTED_TAF.getPreambleBytes());
			}
			
			case RUN_ONLY_TAF: {
				return __startsWith(source, TafFileType.RUN_ONLY_TAF.getPreambleBytes());
			}
			
			default: {
				throw new UnsupportedOperationException();
			}
		}
	}
	
	
	
	/**
	 * The method returns false when the array is shorter than the prefix. For example, a 5-byte
	 * source never matches a longer preamble, and an empty prefix always matches.
	 */
	private static boolean __startsWith(final byte[] byteArray, final byte[] byteArrayPrefix) {
		if (byteArray.length < byteArrayPrefix.length) {
			return false;
		}
		
		for (int i = 0; i < byteArrayPrefix.length; i++) {
			if (byteArray[i] != byteArrayPrefix[i]) {
				return false;
			}
		}
		
		return true;
	}
	
	private TafFileTypeDetector() {
		// Only the root element name is read, so external entities are never resolved.
		xmlInputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
	}
	
	
	
	/**
	 * The factory is created once for the singleton, and every call to detectTafFileType reuses
	 * it.
	 */
	private final XMLInputFactory xmlInputFactory = XMLInputFactory.newInstance();
	private static final TafFileTypeDetector instance = new TafFileTypeDetector();
}
