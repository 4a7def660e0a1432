package com.ixrevex.terascribe.util;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * Transfer of objects inside the IDE (drag and drop, cut/copy/paste): the objects go across as
 * the very array given, under one flavour; an optional text is offered as a string as well, for
 * drops into text components.
 */
public class LocalObjectTransfer implements Transferable {

	protected LocalObjectTransfer() {
	}

	public LocalObjectTransfer(final DataFlavor flavor, final Object[] data) {
		this(flavor, data, null);
	}

	public LocalObjectTransfer(final DataFlavor flavor, final Object[] data, final String text) {
		if (text == null) {
			supportedDataFlavors = new DataFlavor[] { flavor };
		} else {
			supportedDataFlavors = new DataFlavor[] { flavor, DataFlavor.stringFlavor };
		}
		listData = data;
		this.text = text;
	}

	public LocalObjectTransfer(final Class<?> cls, final Object[] data) {
		this(new DataFlavor(cls, cls.getSimpleName()), data, null);
	}

	public LocalObjectTransfer(final Class<?> cls, final Object[] data, final String text) {
		this(new DataFlavor(cls, cls.getSimpleName()), data, text);
	}

	@Override
	public synchronized Object getTransferData(final DataFlavor flavor) throws UnsupportedFlavorException {
		if (text != null && DataFlavor.stringFlavor.equals(flavor)) {
			return text;
		}
		if (isDataFlavorSupported(flavor)) {
			return listData;
		}
		throw new UnsupportedFlavorException(flavor);
	}

	@Override
	public DataFlavor[] getTransferDataFlavors() {
		return supportedDataFlavors;
	}

	@Override
	public boolean isDataFlavorSupported(final DataFlavor flavor) {
		if (supportedDataFlavors != null) {
			for (DataFlavor f : supportedDataFlavors) {
				if (f.equals(flavor)) {
					return true;
				}
			}
		}
		return false;
	}

	protected DataFlavor[] supportedDataFlavors;
	protected Object[] listData;
	private String text;
}
