/*
 * Serves as the base type and factory for handlers that turn a file into an ObjectService.
 * getHandlerType maps an identifier such as "javabean" or "tcf", in any case, to a type number,
 * and getHandler maps that number to the matching handler. Any other number, including
 * HANDLER_WEBSERVICE, gets a new base handler whose methods return empty strings or null.
 */
package com.ixrevex.terascribe.view.objects;

public class ObjectHandler
{
	public static ObjectHandler getHandler(final int handlerType)
	{
		if (handlerType == HANDLER_JAVABEAN)
			return JavaBeanHandler.getHandler();
		else if (handlerType == HANDLER_TCF)
			return TcfHandler.getHandler();
		else
			return new ObjectHandler();
	}

	public static int getHandlerType(final String idString)
	{
		if (idString.equalsIgnoreCase(JavaBeanHandler.HANDLER_IDENTITY))
			return HANDLER_JAVABEAN;
		else if (idString.equalsIgnoreCase("tcf"))
			return HANDLER_TCF;
		else
			return HANDLER_UNKNOWN;
	}

	protected ObjectHandler()
	{
	}

	public String getFileDialogMessage()
	{
		return "";
	}

	public String getFileDialogTitle()
	{
		return "";
	}

	public String[] getFileExtensions()
	{
		return null;
	}

	public int getHandlerType()
	{
		return handlerType;
	}

	public ObjectService newObjectService(final String serviceName, final String fileName)
	{
		return null;
	}

	protected int handlerType = HANDLER_UNKNOWN;
	public static int HANDLER_JAVABEAN = 0;
	public static int HANDLER_TCF = 1;
	public static int HANDLER_WEBSERVICE = 2;
	public static int HANDLER_UNKNOWN = -1;
}
