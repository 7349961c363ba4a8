package com.jalnoren.plugin.rest.bean;

/**
 * An ad's picture material entry; nothing in this plug-in reads its fields.
 */
public class PmaterialBean {
}
