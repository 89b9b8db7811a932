// Stand-in for the console's core plug-in: its console model's exception handler logs to stderr.
package com.lansatra.mc.core;

public final class CorePlugin {
	private static final CorePlugin INSTANCE = new CorePlugin();
	private final ConsoleModel m_consoleModel = new ConsoleModel();

	public static CorePlugin getDefault() {
		return INSTANCE;
	}

	public ConsoleModel getConsoleModel() {
		return m_consoleModel;
	}

	public static final class ConsoleModel {
		private final ExceptionHandler m_exceptionHandler = new ExceptionHandler();

		public ExceptionHandler getExceptionHandler() {
			return m_exceptionHandler;
		}
	}

	public static final class ExceptionHandler {
		public void handleException(Object source, Exception e) {
			System.err.println("Exception in " + source + ": " + e); //$NON-NLS-1$ //$NON-NLS-2$
			e.printStackTrace();
		}
	}
}
