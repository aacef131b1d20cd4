package com.belvitor.inputmethod.keyboard.panel.registry;

import com.belvitor.accessibility.talkback.TalkBackManager;
import com.belvitor.inputmethod.keyboard.panel.CrashReporter;
import com.belvitor.inputmethod.keyboard.panel.EmojiPalette;
import com.belvitor.inputmethod.keyboard.panel.KeyboardComponent;
import com.belvitor.inputmethod.keyboard.panel.SettingsService;

import java.util.EnumMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Creates the keyboard services at start-up (ServiceManager registers KEYBOARD, and ANALYTICS
 * outside anonymous mode) and hands them out by KeyboardType. The lookups return null for a
 * service that was never registered.
 */
public class SettingsRegistry {

    private static final SettingsRegistry INSTANCE = new SettingsRegistry();

    private final Map<KeyboardType, KeyboardComponent> components = new EnumMap<>(KeyboardType.class);
    private final Set<KeyboardType> loaded = new HashSet<>();

    public static SettingsRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * Creates the service (or each service of the KEYBOARD group) and runs init() and start().
     * A service registered before is left as it is.
     */
    public synchronized void register(KeyboardType type) {
        if (type == KeyboardType.KEYBOARD) {
            register(KeyboardType.SETTINGS);
            register(KeyboardType.EMOJI);
            register(KeyboardType.TALKBACK);
            return;
        }
        if (components.containsKey(type)) {
            return;
        }
        KeyboardComponent component = create(type);
        component.init();
        component.start();
        components.put(type, component);
    }

    private static KeyboardComponent create(KeyboardType type) {
        switch (type) {
            case SETTINGS:
                return new SettingsService();
            case EMOJI:
                return new EmojiPalette();
            case TALKBACK:
                return new TalkBackManager();
            case ANALYTICS:
                return new CrashReporter();
            default:
                throw new IllegalArgumentException("not a service: " + type);
        }
    }

    public synchronized boolean isRegistered(KeyboardType type) {
        if (type == KeyboardType.KEYBOARD) {
            return components.containsKey(KeyboardType.SETTINGS)
                    && components.containsKey(KeyboardType.EMOJI)
                    && components.containsKey(KeyboardType.TALKBACK);
        }
        return components.containsKey(type);
    }

    /**
     * Lets a registered service read its settings again.
     */
    public void reload(KeyboardType type) {
        if (type == KeyboardType.KEYBOARD) {
            reload(KeyboardType.SETTINGS);
            reload(KeyboardType.EMOJI);
            reload(KeyboardType.TALKBACK);
            return;
        }
        KeyboardComponent component;
        synchronized (this) {
            component = components.get(type);
        }
        if (component != null) {
            component.reloadSettings();
        }
    }

    /**
     * The first lookup of a service runs its lazyLoad().
     */
    private KeyboardComponent lookup(KeyboardType type) {
        KeyboardComponent component;
        boolean first;
        synchronized (this) {
            component = components.get(type);
            first = component != null && loaded.add(type);
        }
        if (first) {
            component.lazyLoad();
        }
        return component;
    }

    public static Object get(KeyboardType type) {
        return INSTANCE.lookup(type);
    }

    public static Object getService(KeyboardType type) {
        return get(type);
    }

    public static Object getComponent(KeyboardType type) {
        return get(type);
    }

    public static Object getSettings(KeyboardType type) {
        return get(type);
    }
}
