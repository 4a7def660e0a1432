/*
 * Builds the HTML tools toolbar from tools/HtmlTools.xml. Each direct child element of the root
 * whose name is HTMLTools, in any letter case, becomes an HTMLToolButton. The button takes its
 * icon, id, tooltip and text from the ToolImage, ToolID, ToolName and ToolText children. Its popup
 * flag comes from the PopupWindow attribute. Buttons appear in file order.
 */
package com.ixrevex.terascribe.view.component.tool_bar;

import com.ixrevex.terascribe.Icons;
import com.ixrevex.terascribe.util.XmlUtil;
import com.ixrevex.terascribe.view.component.HTMLToolButton;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class HtmlToolBar extends TeraScribeToolBar {

	public HtmlToolBar(final int index) {
		super(index, TOOLBAR_TITLE);
		initButton();
	}

	private void initButton() {
		try {
			Document iniDom = XmlUtil.readDocument("tools/HtmlTools.xml");
			// If the document can't be read, the toolbar is left empty.
			if (iniDom == null)
				return;
			for (int i = 0; i < iniDom.getDocumentElement().getChildNodes()
					.getLength(); i++) {
				Node node = iniDom.getDocumentElement().getChildNodes()
						.item(i);
				// Text and comment nodes between the elements are skipped.
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					if (node.getNodeName().equalsIgnoreCase("HTMLTools")) {
						String name = XmlUtil.getText(XmlUtil
								.findElementChildWithName("ToolName",
										(Element) node));
						String id = XmlUtil.getText(XmlUtil
								.findElementChildWithName("ToolID",
										(Element) node));
						String text = XmlUtil.getText(XmlUtil
								.findElementChildWithName("ToolText",
										(Element) node));
						String image = XmlUtil.getText(XmlUtil
								.findElementChildWithName("ToolImage",
										(Element) node));
						boolean popupWindow = XmlUtil
								.getAttributeBooleanValue((Element) node,
										"PopupWindow");
						HTMLToolButton button = new HTMLToolButton();

						button.setIcon(Icons.getHTMLToolsImageIcon(image));

						button.setId(id);
						button.setToolTipText(name);
						button.setToolText(text);
						button.setPopupWindow(popupWindow);
						// A separator goes before each button with one of these ids, splitting the
						// bar into groups in file order.
						if (button.getId().equals("4")
								|| button.getId().equals("12")
								|| button.getId().equals("17")
								|| button.getId().equals("21")) {
							addSeparator();
						}
						add(button);

					}
				}
			}

		} catch (Exception e) {
			// Any exception ends the loop and is only printed; buttons added before the failure
			// stay on the toolbar.
			e.printStackTrace();
		}
	}

	private static final long serialVersionUID = 5364363507857894786L;

	public static String TOOLBAR_TITLE = "Html Tools";
}
