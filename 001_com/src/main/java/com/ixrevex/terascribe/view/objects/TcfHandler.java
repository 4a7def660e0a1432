/*
 * Turns parsed TeraScribe class definitions into objects-panel nodes: each class becomes an
 * ObjectObject under an ObjectService, each method an ObjectMethod, and each parameter an
 * ObjectItem, plus one result item per method derived from its return kind. A service is built
 * either from a file path, with a fallback that decrypts a run-only file, or from an already
 * loaded TcfFile. One shared instance, reached through getHandler, carries the HANDLER_TCF type.
 */
package com.ixrevex.terascribe.view.objects;

import com.ixrevex.terascribe.TeraScribeResourceBundle;
import com.ixrevex.terascribe.model.file.TcfFile;
import com.ixrevex.terascribe.model.query_specification.Classes;
import com.ixrevex.terascribe.model.query_specification.MethodDefinitionAction;
import com.ixrevex.terascribe.model.query_specification.TcfClass;
import com.ixrevex.terascribe.model.query_specification.TcfMethod;
import com.ixrevex.terascribe.model.query_specification.TcfVariable;
import com.ixrevex.terascribe.util.WiCipher;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.apache.commons.io.IOUtils;

public class TcfHandler extends ObjectHandler
{

  /**
   * Result item for methods whose return kind is NULL: void type, not HTML output and not a
   * variable.
   */
  public static ObjectItem createNullItem()
  {
    ObjectItem item = new ObjectItem();
    item.setDataType(ObjectItem.DT_VOID);
    item.setName("Null");
    item.setNativeType("_STR");
    item.setTypeDescription("None");
    item.setHtmlResult(false);
    item.setIsVar(false);
    return item;
  }

  /**
   * A null variable yields null, which callers skip. Example: an Object_Variable named "doc"
   * becomes an item named "doc" with DT_VOID and native type "_OBJ".
   */
  public static ObjectItem createObjectItem(final TcfVariable variable)
  {
    if (variable == null)
    {
      return null;
    }

    ObjectItem item = new ObjectItem();
    item.setName(variable.getName());
    item.setDirection(variable.getDirection());
    item.setTypeDescription(variable.getTypeString());

    // Scalar_Variable is the only type given DT_STRING; Array_Variable to Map_Variable are DT_VOID
    // with the native tag shown, and any other value gets _ANY.
    switch (variable.getType())
    {
    case TcfVariable.Scalar_Variable:
      item.setDataType(ObjectItem.DT_STRING);
      item.setNativeType("_STR");
      break;

    case TcfVariable.Array_Variable:
      item.setDataType(ObjectItem.DT_VOID);
      item.setNativeType("_ARR");
      break;

    case TcfVariable.Object_Variable:
      item.setDataType(ObjectItem.DT_VOID);
      item.setNativeType("_OBJ");
      break;

    case TcfVariable.Document_Variable:
      item.setDataType(ObjectItem.DT_VOID);
      item.setNativeType("_DOM");
      break;

    case TcfVariable.Email_Variable:
      item.setDataType(ObjectItem.DT_VOID);
      item.setNativeType("_EML");
      break;

    case TcfVariable.List_Variable:
      item.setDataType(ObjectItem.DT_VOID);
      item.setNativeType("_STR");
      break;

    case TcfVariable.Map_Variable:
      item.setDataType(ObjectItem.DT_VOID);
      item.setNativeType("_STR");
      break;

    default:
      item.setDataType(ObjectItem.DT_VOID);
      item.setNativeType("_ANY");
      break;
    }

    return item;
  }

  /**
   * Used for the RESULT return kind and for methods flagged to use result HTML; it is the only
   * factory item with the HTML flag set.
   */
  public static ObjectItem createResultHtmlItem()
  {
    ObjectItem item = new ObjectItem();
    item.setDataType(ObjectItem.DT_STRING);
    item.setName("Result");
    item.setNativeType("_STR");
    item.setTypeDescription("Result");
    item.setHtmlResult(true);
    item.setIsVar(false);
    return item;
  }

  /**
   * Result item for methods whose return kind is STATIC.
   */
  public static ObjectItem createStaticItem()
  {
    ObjectItem item = new ObjectItem();
    item.setDataType(ObjectItem.DT_VOID);
    item.setName("Static");
    item.setNativeType("_ANY");
    item.setTypeDescription("Static");
    item.setHtmlResult(false);
    item.setIsVar(false);
    return item;
  }

  /**
   * Returns the single instance created when the class is initialised.
   */
  public static TcfHandler getHandler()
  {
    return handler;
  }

  /**
   * Fixes the handler type so ObjectHandler.getHandler lookups by HANDLER_TCF can match this
   * handler.
   */
  protected TcfHandler()
  {
    handlerType = HANDLER_TCF;
  }

  @Override
  public String getFileDialogMessage()
  {
    return TeraScribeResourceBundle.getInstance().getString("WitangoClassFiles");
  }

  @Override
  public String getFileDialogTitle()
  {
    return "Select TeraScribe Class File(s)";
  }

  @Override
  public String[] getFileExtensions()
  {
    return TCFHANDLER_FILEEXTENSION;
  }

  /**
   * Tries the plain class-file reader first. Only when that yields nothing and the name ends in
   * ".tcf" are the raw bytes read and passed through decryption; a read failure becomes an empty
   * byte array that still goes through that path. Example: "a.tcf" that fails plainly gets the
   * second attempt, while "a.xml" returns null at once.
   */
  @Override
  public ObjectService newObjectService(final String serviceName, final String fileName)
  {
    Classes cls = TcfFile.loadTcfObjects(fileName);
    // endsWith is case-sensitive, so a name ending in ".TCF" is not retried.
    if (cls == null && fileName.endsWith(TCFHANDLER_FILEEXTENSION[0]))
    {
      // not readable as plain class file, try it as an encrypted run-only file
      byte[] fileContents;
      try (FileInputStream fis = new FileInputStream(new File(fileName)))
      {
        fileContents = IOUtils.toByteArray(fis);
      }
      catch (IOException e)
      {
        fileContents = new byte[0];
      }
      cls = TcfFile.loadTcfObjects(WiCipher.decryptRunOnlyFile(fileContents));
    }
    if (cls == null)
    {
      return null;
    }
    ObjectService service = new ObjectService(serviceName, fileName);
    localObjectServiceData(serviceName, service, cls);
    return service;
  }

  /**
   * No file is read here; the classes already parsed in the TcfFile are used, and the service path
   * is the TcfFile's name.
   */
  public ObjectService newObjectService(final String serviceName, final TcfFile tcfFile)
  {
    Classes cls = tcfFile.getClasses();
    if (cls == null)
    {
      return null;
    }

    ObjectService service = new ObjectService(serviceName, tcfFile.getFileName());
    localObjectServiceData(serviceName, service, cls);
    return service;
  }

  /**
   * Builds the node hierarchy in nested loops over classes, methods and parameters, skipping any
   * null class, method or parameter item.
   */
  private void localObjectServiceData(final String serviceName, final ObjectService service, final Classes cls)
  {
    for (int i = 0; i < cls.getTcfClassCount(); i++)
    {
      TcfClass tcls = cls.getTcfClass(i);
      if (tcls != null)
      {
        ObjectObject object = new ObjectObject(tcls.getName(), "TCF://" + serviceName);
        service.addChild(object);
        for (int j = 0; j < tcls.getMethodCount(); j++)
        {
          TcfMethod mtd = tcls.getMethod(j);
          if (mtd != null)
          {
            ObjectMethod method = new ObjectMethod(mtd.getName(), mtd.getName());
            object.addChild(method);
            for (int t = 0; t < mtd.getParameterCount(); t++)
            {
              ObjectItem item = createObjectItem(mtd.getParameter(t));
              if (item != null)
              {
                method.addChild(item);
              }
            }
            ObjectItem rst;
            // The explicit return kinds are checked first; only when none of them matches does the
            // result-HTML flag choose between an HTML result item and a variable item.
            if (mtd.getReturnValue() == MethodDefinitionAction.ReturnValues.STATIC)
            {
              rst = createStaticItem();
            }
            else if (mtd.getReturnValue() == MethodDefinitionAction.ReturnValues.RESULT)
            {
              rst = createResultHtmlItem();
            }
            else if (mtd.getReturnValue() == MethodDefinitionAction.ReturnValues.NULL)
            {
              rst = createNullItem();
            }
            else if (mtd.getReturnValue() == MethodDefinitionAction.ReturnValues.VARIABLE)
            {
              TcfVariable v = new TcfVariable();
              v.setName(mtd.getReturnVariableName());
              v.setType(mtd.getReturnVariableType());
              // Both branches that build the return item from a variable give it Out_Direction; the
              // static, result and null items keep the default direction.
              v.setDirection(TcfVariable.Out_Direction);
              rst = createObjectItem(v);
            }
            else if (mtd.getUseResultHTML())
            {
              rst = createResultHtmlItem();
              rst.setHtmlResult(true);
            }
            else
            {
              TcfVariable v = new TcfVariable();
              v.setName(mtd.getReturnVariableName());
              v.setType(mtd.getReturnVariableType());
              v.setDirection(TcfVariable.Out_Direction);
              rst = createObjectItem(v);
            }
            if (rst != null)
            {
              method.setResultItem(rst);
            }
          }
        }
      }
    }
  }

  /**
   * The first extension is the one that triggers the encrypted fallback, and the whole array feeds
   * the file dialog filter.
   */
  private static final String[] TCFHANDLER_FILEEXTENSION =
  { ".tcf" };

  public static final String HANDLER_IDENTITY = "tcf";
  private static final TcfHandler handler = new TcfHandler();

}
