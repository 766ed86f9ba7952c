/*
 * Holds a Properties table of message texts, either supplied by the caller or loaded from a
 * classpath resource by the no-argument constructor.
 */
package com.fenvato.smarthome.common.entity.passwordrule;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

class PasswordMessages {
    private Properties messages;

    public PasswordMessages() {
        this(loadDefaultMessages());
    }

    public PasswordMessages(Properties properties) {
        // Null is rejected, so messages is never null after construction.
        if (properties == null) {
            throw new IllegalArgumentException("Properties cannot be null.");
        }
        this.messages = properties;
    }

    private static Properties loadDefaultMessages() {
        InputStream in = null;
        try {
            Properties properties = new Properties();

            in = PasswordMessages.class
                    .getResourceAsStream("/main/res/raw/messages.properties");
            // A missing resource is not an error: getResourceAsStream gives null and an empty
            // Properties is returned.
            if (in != null) {
                properties.load(in);
            }
            return properties;
        } catch (IOException e) {
            throw new IllegalStateException(
                    "loading default message properties error.", e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
