// Stand-in for the BLE SDK's log categories, which no registry serves.
package com.calrovia.plugin.ble.link.log;

public enum LogType {
    Add_Device, App_Message, Call_State_Changed, Callback_Msg, Check_Connected, Data_Parse, File_Message,
    Operating_Msg, Pair_Results, Pairing_Msg, Program_Exception, Push_Message, Read_Character, Reconnect_Message,
    Reset_Protocol, Scan_Message, Start_Service, Stop_Service, Upgrade_Message, Warning_Message, Write_No_Response,
    Write_Response
}
