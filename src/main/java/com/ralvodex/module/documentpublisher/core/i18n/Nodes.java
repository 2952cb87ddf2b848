package com.ralvodex.module.documentpublisher.core.i18n;

/**
 * Holds the module's error log, {@link #LOG}, used wherever a failure must not stop a generation.
 */
public final class Nodes {

    public static final Log LOG = new Log();

    private Nodes() {
    }

    /**
     * Writes each error as one line on the standard error stream current at the time of the call.
     */
    public static final class Log {

        private static final String PREFIX = "[documentpublisher] ERROR ";

        private Log() {
        }

        public void error(String message) {
            System.err.println(PREFIX + message);
        }

        public void error(Throwable t) {
            // The causes are listed too, since a writer or Jython error is often wrapped.
            StringBuilder text = new StringBuilder(PREFIX).append(t);
            for (Throwable cause = t.getCause(); cause != null; cause = cause.getCause()) {
                text.append(System.lineSeparator()).append("    caused by ").append(cause);
            }
            System.err.println(text);
        }
    }
}
