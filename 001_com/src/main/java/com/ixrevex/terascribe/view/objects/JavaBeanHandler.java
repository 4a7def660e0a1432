/*
 * Lets the user pick JavaBeans out of a jar and builds an ObjectService tree that describes their
 * public methods. newObjectService lists the classes marked "Java-Bean: True" in the jar's
 * manifest and shows them in a dialog. For each class the user picks, loadBean loads it from the
 * jar, uses bean introspection to sort its methods into property getters, property setters and
 * plain invokes, and turns each method into an ObjectMethod. Each parameter and each result
 * becomes an ObjectItem built by createObjectItem. One shared instance, created when the class is
 * initialised, is handed out by getHandler.
 */
package com.ixrevex.terascribe.view.objects;

import com.ixrevex.terascribe.Application;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;

public class JavaBeanHandler extends ObjectHandler
{

	/**
	 * Returns the static instance held in the handler field, not a new handler.
	 */
	public static ObjectHandler getHandler()
	{
		return handler;
	}

	protected JavaBeanHandler()
	{
		handlerType = HANDLER_JAVABEAN;
	}

	@Override
	public String getFileDialogMessage()
	{
		return "Java Archives (*.jar)";
	}

	@Override
	public String getFileDialogTitle()
	{
		return "Select Java Bean(s)";
	}

	@Override
	public String[] getFileExtensions()
	{
		return JAVABEANHANDLER_FILEEXTENSION;
	}

	@Override
	public ObjectService newObjectService(final String serviceName, final String fileName)
	{
		// getJarFileInfo catches its own errors, so an unreadable jar gives an empty array here:
		// no dialog is shown and null is returned.
		final String[] beanNames = getObjectsInfo(fileName);

		if ((beanNames == null) || (beanNames.length == 0))
		{
			return null;
		}
		else
		{
			// A null or empty selection returns null, and no service is created.
			final String[] selectedBeans = ListDialog.showDialog(Application.getInstance().getFrame(), fileName, beanNames);

			if ((selectedBeans == null) || (selectedBeans.length == 0))
			{
				return null;
			}
			else
			{
				final ObjectService beanService = new ObjectService(serviceName, fileName);

				for (final String selectedBean : selectedBeans)
				{
					// A bean that fails to load comes back as null and is skipped, so the service
					// can end up with fewer children than were selected, or with none.
					final ObjectObject bean = loadBean(selectedBean, fileName);

					if (bean != null)
					{
						beanService.addChild(bean);
					}
				}

				return beanService;
			}
		}
	}

	/**
	 * typeString is a Class.getName() result and must be non-empty. Array names start with one '['
	 * per dimension. For example, "[[I" gives nDim 2, encoding "I", native type "int", DT_INT, two
	 * default dimensions and the description "array of array of int". Non-array names such as
	 * "java.lang.String" pass through unchanged.
	 */
	private ObjectItem createObjectItem(final String name, final String typeString)
	{
		final ObjectItem item = new ObjectItem(name);

		if (typeString.charAt(0) == '[')
		{
			// Arrays should be indicated by one or more '[' characters followed by the type being encoded.
			int nDim;

			for (nDim = 0; typeString.charAt(nDim) == '['; nDim++)
			{
			}

			final String typeEncoding = typeString.substring(nDim);
			final String nativeType = decodeJavaType(typeEncoding);
			String typeDesc = "";
			item.setDataType(getDataType(nativeType));
			item.setNativeType(nativeType);

			// Create the array information for the item.

			final ArrayInfo info = new ArrayInfo();

			for (int i = 0; i < nDim; i++)
			{
				info.addDefaultArrayDimension();
				typeDesc += "array of ";
			}

			item.setArrayInfo(info);

			typeDesc += nativeType;

			item.setTypeDescription(typeDesc);
		}
		else
		{
			item.setDataType(getDataType(typeString));
			item.setNativeType(typeString);
			item.setTypeDescription(typeString);
		}

		return item;
	}

	/**
	 * Turns an element encoding into a type name, for example "Ljava.lang.String;" becomes
	 * "java.lang.String". Any code not matched here is returned unchanged.
	 */
	private String decodeJavaType(final String encoding)
	{
		if ((encoding.charAt(0) == 'L') && (encoding.charAt(encoding.length() - 1) == ';'))
			return encoding.substring(1, encoding.length() - 1);
		else if (encoding.equals("Z"))
			return "boolean";
		else if (encoding.equals("I"))
			return "int";
		else if (encoding.equals("S"))
			return "short";
		else if (encoding.equals("J"))
			return "long";
		else if (encoding.equals("B"))
			return "byte";
		else if (encoding.equals("F"))
			return "float";
		else if (encoding.equals("D"))
			return "double";
		else if (encoding.equals("C"))
			return "char";
		else
			return encoding;
	}

	/**
	 * Sorts type names into broad categories: byte, short, int and long (and their wrappers) all
	 * become DT_INT, and float and double become DT_REAL. Every name not listed, including other
	 * classes, falls to DT_OBJECT.
	 */
	private int getDataType(final String typeString)
	{
		if (typeString.equals("java.lang.String"))
			return ObjectItem.DT_STRING;
		else if (typeString.equals("void"))
			return ObjectItem.DT_VOID;
		else if (typeString.equals("boolean") || typeString.equals("java.lang.Boolean"))
			return ObjectItem.DT_BOOL;
		else if (typeString.equals("int") || typeString.equals("java.lang.Integer") || typeString.equals("short") || typeString.equals("java.lang.Short") || typeString.equals("long") || typeString.equals("java.lang.Long") || typeString.equals("byte")
				|| typeString.equals("java.lang.Byte"))
			return ObjectItem.DT_INT;
		else if (typeString.equals("float") || typeString.equals("java.lang.Float") || typeString.equals("double") || typeString.equals("java.lang.Double"))
			return ObjectItem.DT_REAL;
		else if (typeString.equals("char") || typeString.equals("java.lang.Character"))
			return ObjectItem.DT_CHAR;
		else
			return ObjectItem.DT_OBJECT;
	}

	private String[] getJarFileInfo(final String jarFilePath)
	{
		final ArrayList<String> javaBeans = new ArrayList<String>();

		try (JarInputStream input = new JarInputStream(new FileInputStream(new File(jarFilePath))))
		{
			JarEntry entry = null;

			while ((entry = input.getNextJarEntry()) != null)
			{
				String name = entry.getName();

				// Per-entry attributes come from the manifest's sections for that entry; entries
				// without a section give null, and those entries are skipped.
				final Attributes attrs = entry.getAttributes();

				if ((attrs != null) && attrs.containsKey(JavaBeanName))
				{
					final String value = attrs.getValue(JavaBeanName);

					// The comparison ignores case, so "true" and "TRUE" are accepted as well.
					if (value.compareToIgnoreCase("True") == 0)
					{
						if (name.endsWith(".class"))
						{
							// For example, "com/x/MyBean.class" is trimmed here and then becomes
							// "com.x.MyBean" after the slash replacement.
							name = name.substring(0, name.length() - 6);
						}

						name = name.replace('/', '.');

						javaBeans.add(name);
					}
				}
			}
		}
		catch (final Exception e)
		{
			// On any failure the message is printed, and the names gathered before the failure are
			// still returned.
			System.out.println(e.getMessage());
		}

		return javaBeans.toArray(new String[0]);
	}

	private String[] getObjectsInfo(final String fileName)
	{
		return getJarFileInfo(fileName);
	}

	/**
	 * For example, "com.x.MyBean" gives "MyBean"; a name with no dot is returned as it is.
	 */
	private String getSimpleBeanName(final String beanName)
	{
		final int index = beanName.lastIndexOf('.');

		if (index == -1)
		{
			return beanName;
		}
		else
		{
			return beanName.substring(index + 1);
		}
	}

	private ObjectObject loadBean(final String beanName, final String beanPath)
	{
		ObjectObject beanObject = null;

		if (beanPath == null)
		{
			return beanObject;
		}

		// Create an object reference to the bean.
		beanObject = new ObjectObject(getSimpleBeanName(beanName), "JAVABEAN://" + beanName);

		// The class loader is kept open until the methods are scanned, as they may use other
		// classes of the jar.
		try (URLClassLoader cl = new URLClassLoader(new URL[] { new File(beanPath).toURI().toURL() }))
		{
			final Class<?> beanCls;

			{
				// The true argument runs the class's static initialisers when it loads.
				beanCls = Class.forName(beanName, true, cl);

				if (beanCls == null)
				{
					return null;
				}
			}

			// Get a list of set and get properties.
			final ArrayList<Method> setMethods = new ArrayList<Method>();
			final ArrayList<Method> getMethods = new ArrayList<Method>();
			// The read and write methods of the bean's properties are collected first, so the loop
			// below can tell getters and setters apart from the other methods.
			final BeanInfo info = Introspector.getBeanInfo(beanCls);

			if (info != null)
			{
				final PropertyDescriptor[] properties = info.getPropertyDescriptors();

				if (properties != null)
				{
					for (final PropertyDescriptor propertie : properties)
					{
						final Method getMethod = propertie.getReadMethod();

						if (getMethod != null)
						{
							getMethods.add(getMethod);
						}

						final Method setMethod = propertie.getWriteMethod();

						if (setMethod != null)
						{
							setMethods.add(setMethod);
						}
					}
				}
			}

			// getMethods returns public methods, including inherited ones. Those declared by
			// java.lang.Object, such as getClass, are dropped below even though introspection
			// reports getClass as a property reader.
			final Method[] methods = beanCls.getMethods();

			for (final Method method : methods)
			{
				// Ignore any methods sourced from the java.lang.Object class.
				final Class<?> declaringCls = method.getDeclaringClass();

				if (!declaringCls.getName().equalsIgnoreCase("java.lang.Object"))
				{
					int methodType;

					// The setter list is checked first; a method in neither list is treated as an
					// invoke.
					if (setMethods.contains(method))
					{
						methodType = Method_Set;
					}
					else if (getMethods.contains(method))
					{
						methodType = Method_Get;
					}
					else
					{
						methodType = Method_Invoke;
					}

					final String methodName = method.getName();
					// The id is the type label, the method name and the type index, for example
					// "Set:setName:2". Overloads of one method in the same category get the same
					// id.
					final String methodId = MethodTypes[methodType] + ":" + methodName + ":" + methodType;

					final ObjectMethod beanMethod = new ObjectMethod(methodName, methodId);

					final Class<?>[] parameters = method.getParameterTypes();

					for (int j = 0; j < parameters.length; j++)
					{
						// getParameterTypes carries no parameter names, so positional names
						// param1, param2 and so on are used.
						final ObjectItem parameter = createObjectItem("param" + (j + 1), parameters[j].getName());

						// Object, array and reference parameters get PD_INOUT, the rest keep
						// the default; the result always gets PD_OUT.
						if ((parameter.getDataType() == ObjectItem.DT_OBJECT) || parameter.isArray() || parameter.isObjectReference())
							parameter.setDirection(ObjectItem.PD_INOUT);

						beanMethod.addChild(parameter);
					}

					// A void method gets a result item too, typed DT_VOID through the "void" name.
					final ObjectItem returnItem = createObjectItem("result", method.getReturnType().getName());
					returnItem.setDirection(ObjectItem.PD_OUT);

					beanMethod.setResultItem(returnItem);

					beanObject.addChild(beanMethod);
				}
			}
		}
		catch (final Exception e)
		{
			// Any failure while loading or introspecting discards the whole bean, including
			// methods already added, and returns null.
			final String s = e.getMessage();
			System.out.println(s);
			return null;
		}

		return beanObject;
	}

	private static final String[] JAVABEANHANDLER_FILEEXTENSION = { ".jar" };
	private static final Attributes.Name JavaBeanName = new Attributes.Name("Java-Bean");
	public static final String HANDLER_IDENTITY = "javabean";
	/**
	 * The order of these labels must match the Method_ constants, which are used as indexes into
	 * this array when building method ids.
	 */
	private static final String[] MethodTypes = { "Get", "Invoke", "Set" };
	private static final int Method_Get = 0;
	private static final int Method_Invoke = 1;
	private static final int Method_Set = 2;

	private static final JavaBeanHandler handler = new JavaBeanHandler();
}
