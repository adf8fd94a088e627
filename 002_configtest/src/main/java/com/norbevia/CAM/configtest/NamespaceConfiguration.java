/*
 * Holds one namespace's display name, id, type and user-directory map, set once by the constructor
 * and exposed through getters with no setters.
 */
package com.norbevia.CAM.configtest;

import java.util.HashMap;

public class NamespaceConfiguration {

    public NamespaceConfiguration(String pDisplayName, String pID, String pType, HashMap pUserDirectoryMap) {
        displayName = pDisplayName;
        id = pID;
        type = pType;
        userDirectoryMap = pUserDirectoryMap;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    /**
     * Returns the same map reference passed to the constructor, so changes made through it are
     * seen by this object.
     */
    public HashMap getUserDirectoryMap() {
        return userDirectoryMap;
    }

    /**
     * Final but not static, so it is read through an instance.
     */
    public final String TYPE_SITEMINDER = "SiteMinder";

    private String displayName;
    private String id;
    private String type;
    private HashMap userDirectoryMap;
}
