package com.ralvodex.module.documentpublisher.core.i18n;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Gives the module's messages from the bundle core/i18n/messages.properties. Messages with
 * arguments are formatted with MessageFormat ({0}, {1}, ...); a key missing from the bundle gives
 * "!key!" instead of an exception, so node types built before any UI exists still get a text.
 */
public class I18nMessageService {

    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("com.ralvodex.module.documentpublisher.core.i18n.messages");

    private I18nMessageService() {
    }

    public static String getString(String key, Object... args) {
        try {
            String message = BUNDLE.getString(key);
            // Without arguments the text is returned as written, so a quote needs no doubling.
            return args.length == 0 ? message : MessageFormat.format(message, args);
        } catch (MissingResourceException e) {
            return "!" + key + "!";
        }
    }
}
