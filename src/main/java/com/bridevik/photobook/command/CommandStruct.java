/*
 * Holds, in public mutable fields, the five strings that describe one command's entry: its command
 * key, normal and disabled icon names, display name and tooltip.
 */
package com.bridevik.photobook.command;

public class CommandStruct {
    public String command;
    public String iconName;
    public String disabledIconName;
    public String name;
    public String tooltip;

    public CommandStruct(String command, String iconName, String disabledIconName, String name, String tooltip) {
        this.command = command;
        this.iconName = iconName;
        this.disabledIconName = disabledIconName;
        this.name = name;
        this.tooltip = tooltip;
    }
}
