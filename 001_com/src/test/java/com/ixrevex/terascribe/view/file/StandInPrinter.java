// A test stand-in for a printer: the machine that runs the tests has none. It is the print service
// that PrintServiceLookup finds (META-INF/services/javax.print.PrintServiceLookup, test scope only).
package com.ixrevex.terascribe.view.file;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.GlyphVector;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.MultiDocPrintService;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.ServiceUIFactory;
import javax.print.attribute.Attribute;
import javax.print.attribute.AttributeSet;
import javax.print.attribute.HashPrintJobAttributeSet;
import javax.print.attribute.HashPrintServiceAttributeSet;
import javax.print.attribute.PrintJobAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.PrintServiceAttribute;
import javax.print.attribute.PrintServiceAttributeSet;
import javax.print.event.PrintJobAttributeListener;
import javax.print.event.PrintJobListener;
import javax.print.event.PrintServiceAttributeListener;

import lombok.experimental.Delegate;

/**
 * Finds one printer, which takes the JDK's PrinterJob spooling (a SERVICE_FORMATTED PAGEABLE Doc
 * through its DocPrintJob) and draws each page into an image, keeping the text drawn on it.
 */
public class StandInPrinter extends PrintServiceLookup {

	/** A printed page: its image and the runs of text drawn on it, in order. */
	public static final class Page {
		/**
		 * Sized from the page format and filled white before the Printable draws on it.
		 */
		public final BufferedImage image;
		/**
		 * Holds one entry per drawGlyphVector call; other text calls go straight to the page
		 * graphics and add nothing here.
		 */
		public final List<String> text = new ArrayList<>();

		Page(final BufferedImage image) {
			this.image = image;
		}
	}

	/** The pages printed so far, in order. */
	public static final List<Page> PRINTED = new ArrayList<>();

	/**
	 * isDocFlavorSupported and the flavor filter in getPrintServices both read this array.
	 */
	private static final DocFlavor[] FLAVORS = { DocFlavor.SERVICE_FORMATTED.PAGEABLE, DocFlavor.SERVICE_FORMATTED.PRINTABLE };

	/**
	 * The single service shared by every lookup and every job; it advertises no attributes, so
	 * attribute queries answer empty, null or false.
	 */
	private static final PrintService PRINTER = new PrintService() {
		public String getName() {
			return "Stand-in printer";
		}

		// Each job is new but keeps no state of its own; its pages go to the static PRINTED list.
		public DocPrintJob createPrintJob() {
			return new Job();
		}

		public DocFlavor[] getSupportedDocFlavors() {
			// Returns a copy, so a caller that changes the array leaves FLAVORS as it was.
			return FLAVORS.clone();
		}

		public boolean isDocFlavorSupported(final DocFlavor flavor) {
			return List.of(FLAVORS).contains(flavor);
		}

		public PrintServiceAttributeSet getAttributes() {
			return new HashPrintServiceAttributeSet();
		}

		public <T extends PrintServiceAttribute> T getAttribute(final Class<T> category) {
			return null;
		}

		public Class<?>[] getSupportedAttributeCategories() {
			return new Class<?>[0];
		}

		public boolean isAttributeCategorySupported(final Class<? extends Attribute> category) {
			return false;
		}

		public Object getDefaultAttributeValue(final Class<? extends Attribute> category) {
			return null;
		}

		public Object getSupportedAttributeValues(final Class<? extends Attribute> category, final DocFlavor flavor,
				final AttributeSet attributes) {
			return null;
		}

		public boolean isAttributeValueSupported(final Attribute attrval, final DocFlavor flavor, final AttributeSet attributes) {
			return false;
		}

		public AttributeSet getUnsupportedAttributes(final DocFlavor flavor, final AttributeSet attributes) {
			return null;
		}

		public ServiceUIFactory getServiceUIFactory() {
			return null;
		}

		public void addPrintServiceAttributeListener(final PrintServiceAttributeListener listener) {
		}

		public void removePrintServiceAttributeListener(final PrintServiceAttributeListener listener) {
		}
	};

	/** Prints the pages of a Pageable, as many as it has or, when it does not tell, until one does not exist. */
	private static final class Job implements DocPrintJob {
		public void print(final Doc doc, final PrintRequestAttributeSet attributes) throws PrintException {
			try {
				// The print data is cast to Pageable; data of any other kind fails the cast and
				// leaves through the catch below.
				final Pageable pageable = (Pageable) doc.getPrintData();
				// With a known count the loop stops at it, so a count of 2 prints pages 0 and 1.
				// With UNKNOWN_NUMBER_OF_PAGES the loop only ends when a page answers
				// NO_SUCH_PAGE.
				for (int i = 0; pageable.getNumberOfPages() == Pageable.UNKNOWN_NUMBER_OF_PAGES || i < pageable.getNumberOfPages(); i++) {
					final PageFormat format = pageable.getPageFormat(i);
					// PageFormat sizes are doubles and the casts truncate them: a 595.3 by 841.9
					// format gives a 595 by 841 image.
					final Page page = new Page(new BufferedImage((int) format.getWidth(), (int) format.getHeight(), BufferedImage.TYPE_INT_RGB));
					final Graphics2D paper = page.image.createGraphics();
					// The white fill comes first, so any non-white pixel can only come from the
					// Printable's drawing.
					paper.setColor(Color.WHITE);
					paper.fillRect(0, 0, page.image.getWidth(), page.image.getHeight());
					paper.setColor(Color.BLACK);
					// The Recorder wraps the page graphics, so glyph runs land in this page's text
					// while still being drawn on its image.
					final int drawn = pageable.getPrintable(i).print(new Recorder(paper, page.text), format, i);
					// Disposed before the result is checked, so the graphics are released even for
					// a page that turns out not to exist.
					paper.dispose();
					// A NO_SUCH_PAGE answer ends the job without adding that page, along with any
					// text recorded for it.
					if (drawn == Printable.NO_SUCH_PAGE) {
						return;
					}
					PRINTED.add(page);
				}
			} catch (Exception e) {
				// Any failure, the cast above included, reaches the caller as a PrintException.
				throw new PrintException(e);
			}
		}

		public PrintService getPrintService() {
			return PRINTER;
		}

		public PrintJobAttributeSet getAttributes() {
			return new HashPrintJobAttributeSet();
		}

		public void addPrintJobListener(final PrintJobListener listener) {
		}

		public void removePrintJobListener(final PrintJobListener listener) {
		}

		public void addPrintJobAttributeListener(final PrintJobAttributeListener listener, final PrintJobAttributeSet attributes) {
		}

		public void removePrintJobAttributeListener(final PrintJobAttributeListener listener) {
		}
	}

	/**
	 * Draws on the page and keeps the text of each glyph run drawn (how TextLayout draws), read back
	 * through the font's glyphs for the printable ASCII characters.
	 */
	private static final class Recorder extends Graphics2D {
		/**
		 * Lists the one method Lombok must not forward, so the override below is the one that
		 * runs.
		 */
		private interface Recorded {
			void drawGlyphVector(GlyphVector glyphs, float x, float y);
		}

		/**
		 * Lombok generates a forwarding method to paper for every Graphics2D method except those
		 * in Recorded.
		 */
		@Delegate(excludes = Recorded.class)
		private final Graphics2D paper;
		private final List<String> text;

		Recorder(final Graphics2D paper, final List<String> text) {
			this.paper = paper;
			this.text = text;
		}

		@Override
		public void drawGlyphVector(final GlyphVector glyphs, final float x, final float y) {
			// Rebuilds the reverse map from glyph code to character for each call's own font and
			// render context. It covers the 95 printable ASCII characters from space to tilde.
			final Font font = glyphs.getFont();
			final Map<Integer, Character> chars = new HashMap<>();
			for (char c = ' '; c <= '~'; c++) {
				// putIfAbsent keeps the first character when two characters share a glyph code.
				chars.putIfAbsent(font.createGlyphVector(glyphs.getFontRenderContext(), new char[] { c }).getGlyphCode(0), c);
			}
			final StringBuilder run = new StringBuilder();
			for (int i = 0; i < glyphs.getNumGlyphs(); i++) {
				// Glyphs with no ASCII match are skipped, so a run of x, =, 1 reads back as "x=1",
				// and a run without any match adds an empty string.
				final Character c = chars.get(glyphs.getGlyphCode(i));
				if (c != null) {
					run.append(c.charValue());
				}
			}
			text.add(run.toString());
			// Drawn only after recording, so the image shows the same run that was kept.
			paper.drawGlyphVector(glyphs, x, y);
		}
	}

	@Override
	public PrintService[] getPrintServices(final DocFlavor flavor, final AttributeSet attributes) {
		// A null flavor matches any; an unsupported flavor gets an empty array, so that lookup
		// finds no printer.
		return flavor == null || PRINTER.isDocFlavorSupported(flavor) ? getPrintServices() : new PrintService[0];
	}

	@Override
	public PrintService[] getPrintServices() {
		// A new array each call, always holding the one shared service.
		return new PrintService[] { PRINTER };
	}

	@Override
	public MultiDocPrintService[] getMultiDocPrintServices(final DocFlavor[] flavors, final AttributeSet attributes) {
		// No multi-document service is offered for any flavors.
		return new MultiDocPrintService[0];
	}

	@Override
	public PrintService getDefaultPrintService() {
		// The default is the same single service that the lookups return.
		return PRINTER;
	}
}
