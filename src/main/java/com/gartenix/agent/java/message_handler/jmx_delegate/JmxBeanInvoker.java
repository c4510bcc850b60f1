package com.gartenix.agent.java.message_handler.jmx_delegate;

import java.util.Arrays;

import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;
import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.openmbean.CompositeData;

/**
 * Reads an MBean attribute, or invokes an MBean operation, as the parameters describe,
 * and returns the value (or one item of a composite value) as text.
 *
 */
public class JmxBeanInvoker {

	private final JmxSystemParameters params;
	private final MBeanServerConnection connection;

	public JmxBeanInvoker(final JmxSystemParameters params, final MBeanServerConnection connection) {
		this.params = params;
		this.connection = connection;
	}

	/**
	 * Reads the attribute when no parameters are given, else invokes the operation of that
	 * name whose signature takes as many arguments as are given.
	 *
	 * @return the value as text.
	 *
	 * @throws Exception if the bean, attribute or operation cannot be reached.
	 */
	public String invokeJmx() throws Exception {
		final ObjectName objectName = new ObjectName(params.getBeanName());
		Object result;

		// With no parameters the name is read as an attribute, never invoked as an operation.
		if (params.getParameterCount() == 0) {
			result = connection.getAttribute(objectName, params.getAttribute());
		}
		else {
			result = invokeOperation(objectName, params.getAttribute(), params.getParameterArray());
		}

		// A nested key is applied only to composite values. Any other value is returned whole.
		if (params.parameterExists(params.getNestedResult()) && result instanceof CompositeData) {
			result = ((CompositeData) result).get(params.getNestedResult());
		}

		// A null result becomes the text "null".
		return String.valueOf(result);
	}

	private Object invokeOperation(final ObjectName objectName, final String name, final String[] values) throws Exception {
		for (MBeanOperationInfo operation : connection.getMBeanInfo(objectName).getOperations()) {
			final MBeanParameterInfo[] signature = operation.getSignature();
			// Overloads are matched by name and argument count. The first one whose arguments all
			// convert is invoked.
			if (!operation.getName().equals(name) || signature.length != values.length) {
				continue;
			}
			final Object[] arguments = new Object[values.length];
			final String[] types = new String[values.length];
			for (int i = 0; i < values.length; i++) {
				types[i] = signature[i].getType();
				try {
					// Values are trimmed first, so " 42 " converts to 42.
					arguments[i] = toArgument(types[i], values[i].trim());
				} catch (NumberFormatException e) {
					// not a number: left null, so that another operation of that name is tried
				}
			}
			// A null argument means an unsupported type or a bad number, so the next candidate is
			// tried.
			if (!Arrays.asList(arguments).contains(null)) {
				return connection.invoke(objectName, name, arguments, types);
			}
		}
		// The message names the operation and its argument count, such as "reset/2".
		throw new NoSuchMethodException(name + "/" + values.length);
	}

	// Converts a text argument to the type of the operation's parameter, null if it cannot be given as text
	private static Object toArgument(final String type, final String value) {
		switch (type) {
			case "java.lang.String":
				return value;
			case "int":
			case "java.lang.Integer":
				return Integer.valueOf(value);
			case "long":
			case "java.lang.Long":
				return Long.valueOf(value);
			case "short":
			case "java.lang.Short":
				return Short.valueOf(value);
			case "byte":
			case "java.lang.Byte":
				return Byte.valueOf(value);
			case "double":
			case "java.lang.Double":
				return Double.valueOf(value);
			case "float":
			case "java.lang.Float":
				return Float.valueOf(value);
			case "boolean":
			case "java.lang.Boolean":
				// Never fails: any text other than "true", in any case, gives false.
				return Boolean.valueOf(value);
			default:
				return null;
		}
	}
}
