/*
 * Keeps static, process-wide tables, one per connect mode, that map a GATT service UUID to a
 * handler class. createGattHandler uses them to build a handler for a connection from the services
 * it found. Registration fills a table and also records the UUID with GattServiceInfo.
 * createGattHandler picks the table by mode, tries the main service first and then scans every
 * discovered service, and instantiates the class by reflection with the device address. Any miss
 * or reflective failure is logged and yields null, which callers treat as having no handler.
 */
package com.calrovia.plugin.ble.link.gatt;

import java.lang.reflect.Constructor;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentSkipListMap;

import com.calrovia.plugin.ble.link.log.BaseLinkTask;
import com.calrovia.plugin.ble.link.log.LogType;

/**
* description：GATT解析Handler注册
*/
public class GattHandlerRegistry extends BaseLinkTask {
    /**
     * ConcurrentSkipListMap keeps keys in UUID order and lets one thread register while another
     * connection iterates. It rejects null keys, which is why the register methods check for null
     * first.
     */
    protected static Map<UUID, Class<? extends IBGattHandler>> defaultHandlers = new ConcurrentSkipListMap();
    protected static Map<UUID, Class<? extends IBGattHandler>> pairHandlers = new ConcurrentSkipListMap();
    protected static Map<UUID, Class<? extends IBGattHandler>> upgradeHandlers = new ConcurrentSkipListMap();
    protected static Map<UUID, Class<? extends IBGattHandler>> burnHandlers = new ConcurrentSkipListMap();

    /**
     * Pair, Upgrade and BurnCode each have their own table; any other mode, including null, uses
     * the default table.
     */
    private Map<UUID, Class<? extends IBGattHandler>> handlersFor(ConnectMode type) {
        if (ConnectMode.Pair == type) {
            return pairHandlers;
        } else if (ConnectMode.Upgrade == type) {
            return upgradeHandlers;
        } else if (ConnectMode.BurnCode == type) {
            return burnHandlers;
        }
        return defaultHandlers;
    }

    /**
     * 注册GATT Service与IBGattHandler的关联
     *
     * @param serviceUUID  gatt service的UUID
     * @param handlerClazz 用户的自定义Handler类，需要继承“IBGattHandler”
     */
    public static boolean registerHandler(UUID serviceUUID, Class<? extends IBGattHandler> handlerClazz) {
        // Null arguments return false instead of reaching a map that rejects nulls.
        if (serviceUUID == null || handlerClazz == null) {
            return false;
        }

        // A later registration for the same UUID replaces the earlier class.
        if (defaultHandlers.containsKey(serviceUUID)) {
            defaultHandlers.remove(serviceUUID);
        }

        defaultHandlers.put(serviceUUID, handlerClazz);
        GattServiceInfo.registerServiceUuid(serviceUUID);
        return true;
    }

    /**
     * 注册GATT Service与IBGattHandler的关联
     *
     * @param serviceUUID  gatt service的UUID
     * @param handlerClazz 用户的自定义Handler类，需要继承“IBGattHandler”
     */
    public static boolean registerPairHandler(UUID serviceUUID, Class<? extends IBGattHandler> handlerClazz) {
        if (serviceUUID == null || handlerClazz == null) {
            return false;
        }

        if (pairHandlers.containsKey(serviceUUID)) {
            pairHandlers.remove(serviceUUID);
        }

        pairHandlers.put(serviceUUID, handlerClazz);
        GattServiceInfo.registerServiceUuid(serviceUUID);
        return true;
    }

    /**
     * Same rules as registerHandler, applied to the BurnCode table.
     */
    public static boolean registerBurnHandler(UUID serviceUUID, Class<? extends IBGattHandler> handlerClazz) {
        if (serviceUUID == null || handlerClazz == null) {
            return false;
        }

        if (burnHandlers.containsKey(serviceUUID)) {
            burnHandlers.remove(serviceUUID);
        }

        burnHandlers.put(serviceUUID, handlerClazz);
        GattServiceInfo.registerServiceUuid(serviceUUID);
        return true;
    }

    /**
     * Returns null when there are no discovered services or the mode's table is empty. Otherwise
     * the main service UUID is looked up directly. If that finds nothing, each discovered UUID is
     * compared with each registered key by string form, ignoring case.
     */
    protected IBGattHandler createGattHandler(ConnectMode connectMode, String address, GattServiceInfo mainService) {
        if (mainService == null || mainService.getServiceUuids() == null) {
            StringBuffer buffer = new StringBuffer();
            buffer.append("failed to create gatt handler,no services.");
            buffer.append(address);
            printLogMessage(getGeneralLogInfo(address, buffer.toString(), LogType.Warning_Message, null, true));
            return null;
        }

        Map<UUID, Class<? extends IBGattHandler>> handlerHashMap = handlersFor(connectMode);
        if (handlerHashMap == null || handlerHashMap.isEmpty()) {
            StringBuffer buffer = new StringBuffer();
            buffer.append("failed to create gatt handler,");
            buffer.append("unregistered! connectMode=");
            buffer.append(connectMode);
            buffer.append(", map=");
            buffer.append(handlerHashMap);
            printLogMessage(getGeneralLogInfo(address, buffer.toString(), LogType.Warning_Message, null, true));
            return null;
        }

        Exception error = null;
        Class<? extends IBGattHandler> handlerClass = null;
        try {
            UUID mainUUID = mainService.getMainServiceUuid();
            if (mainUUID != null && handlerHashMap.get(mainUUID) != null) {
                handlerClass = handlerHashMap.get(mainUUID);
            } else {
                // break leaves only the inner key loop, so scanning continues over later services
                // and the last discovered service with a match decides the class. Example: if
                // services [A, B] are both registered, B's class is used.
                for (UUID myUUID : mainService.getServiceUuids()) {
                    StringBuffer buffer = new StringBuffer();
                    buffer.append("foreach service uuid=");
                    buffer.append(myUUID);
                    buffer.append(", type=");
                    buffer.append(connectMode);
                    printLogMessage(getGeneralLogInfo(address, buffer.toString(), LogType.Warning_Message, null, true));
                    Iterator<UUID> keyIterator = handlerHashMap.keySet().iterator();

                    while (keyIterator.hasNext()) {
                        UUID serviceUUID = keyIterator.next();
                        if (serviceUUID.toString().equalsIgnoreCase(myUUID.toString()) && handlerHashMap.get(serviceUUID) != null) {
                            handlerClass = handlerHashMap.get(serviceUUID);
                            break;
                        }
                    }
                }
            }

            if (handlerClass == null) {
                StringBuffer buffer = new StringBuffer();
                buffer.append("failed to create gatt handler with service unregistered!");
                printLogMessage(getGeneralLogInfo(address, buffer.toString(), LogType.Warning_Message, null, true));
                return null;
            } else {
                // The class needs a public constructor taking the address String. If it lacks one
                // or the constructor throws, the exception is caught below and null is returned.
                Constructor handlerConstructor = handlerClass.getConstructor(String.class);
                return (IBGattHandler) handlerConstructor.newInstance(address);
            }
        } catch (Exception ex) {
            error = ex;
            ex.printStackTrace();
            StringBuffer buffer = new StringBuffer();
            buffer.append("failed to create gatt handler,");
            buffer.append("connectMode=");
            buffer.append(connectMode);
            buffer.append(", cls=");
            buffer.append(handlerClass);
            buffer.append(", exception >>");
            buffer.append(error.toString());
            printLogMessage(getGeneralLogInfo(address, buffer.toString(), LogType.Warning_Message, null, true));
            return null;
        }
    }
}
