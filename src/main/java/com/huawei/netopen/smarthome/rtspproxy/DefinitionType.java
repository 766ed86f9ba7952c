/*
 * Lists the two definition values, HD and SD, with no fields or logic.
 */
package com.huawei.netopen.smarthome.rtspproxy;

public enum DefinitionType
{
	HD, SD;
}
