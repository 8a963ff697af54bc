package com.calrovia.plugin.ble.device.proto;

/**
 * states of bluetooth gatt operations
 */
public enum BleOperationState {
    /**
     * the bluetooth has no gatt operation in progress, it is free
     */
    FREE,
    /**
     * bluetooth is connecting device
     */
    CONNECT_DEVICE,
    /**
     * bluetooth is reading device info
     */
    READ_DEVICE_INFO,
    /**
     * bluetooth is reading feature characteristic
     */
    READ_FEATURE_INFO,

    /**
     * the bluetooth process is receiving password
     */
    RECEIVE_PASSWORD,
    /**
     * the bluetooth is setting notify for characteristics
     */
    SET_NOTIFY_FOR_CHARACTERISTICS,
    /**
     * the bluetooth is setting indicate for characteristics
     */
    SET_INDICATE_FOR_CHARACTERISTICS,
    /**
     * operate kitchen scale when setting notify for device
     */
    OPERATING_SET_NOTIFY_FOR_KITCHEN_SCALE,

    /**
     * bluetooth is writing the broadcast id to device
     */
    WRITE_BROADCAST_ID,
    /**
     * the bluetooth is receiving random number from device
     */
    RECEIVE_RANDOM_NUMBER,
    /**
     * the bluetooth is writing the calculated results for random number to device.
     */
    WRITE_XOR_RESULTS,

    /**
     * the bluetooth is writing the binding command to device
     */
    WRITE_BIND_USER_NUMBER,

    /**
     * the bluetooth is writing the unbinding command to device
     */
    WRITE_UNBIND_USER_NUMBER,
    /**
     * the bluetooth is writing user personal information to device
     */
    WRITE_USER_INFO,
    /**
     * the bluetooth is writing alarm clock(闹钟) data to device
     */
    WRITE_ALARM_CLOCK,
    /**
     * the bluetooth is writing the utc time to device
     */
    WRITE_UTC_TIME,
    /**
     * the bluetooth is writing the disconnect request to device
     */
    WRITE_DISCONNECT,
    /**
     * the bluetooth is writing the delete user record to device
     */
    WRITE_DELETE_USER_RECORD,
    /**
     * the bluetooth is writing the unit to device
     */
    WRITE_DEVICE_UNIT,
    /**
     * the bluetooth is disconnecting for the device
     */
    WAITING_FOR_DISCONNECT,
    /**
     * the bluetooth is writing the "vibration-voice" command to device
     */
    WRITE_VIBRATION_VOICE,
    /**
     * the bluetooth is writing the current state to A2 pedometer
     */
    WRITE_CURRENT_STATE_FOR_PEDOMETER_A2,
    /**
     * the bluetooth is writing start measure command to device
     */
    WRITE_START_MEASURE_COMMAND_TO_DEVICE,
    /**
     * the bluetooth is writing user personal information to pedometer device
     */
    WRITE_USER_MESSAGE_TO_PEDOMETER,
    /**
     * the bluetooth is writing the current state to pedometer device
     */
    WRITE_CURRENT_STATE_TO_PEDOMETER,
    /**
     * the bluetooth is writing the target step value to pedometer device
     */
    WRITE_TARGET_STATE_TO_PEDOMETER,

    /**
     * 蓝牙正在写入 单位转换信息（公制、英制）至脚环
     * the bluetooth is writing the unit value(metric,imperial) to pedometer device
     **/
    WRITE_UNIT_CONVERSION_TO_PEDOMETER,

    /**
     * 蓝牙已将用户信息写入脚环
     */
    WRITE_PEDOMETER_USER_INFO_DONE,
    /**
     * the bluetooth is writing the broadcast id to device while syncing
     */
    WRITE_BROADCAST_ID_ON_SYNC,

    /**
     * the bluetooth is processing the paired results
     */
    PROCESSING_PAIRED_RESULTS,
    /**
     * bluetooth is processing the uploaded results
     */
    PROCESSING_UPLOADED_RESULTS,
    /**
     * the bluetooth has received confirm for pair
     */
    RECEIVE_CONFIRM_PAIR,
    /**
     * bluetooth is writing pair confirm data to device
     */
    WRITE_PAIR_CONFIRM_RESULT,
    /**
     * bluetooth is writing random number check result data to device
     */
    WRITE_RANDOM_NUMBER_CHECK_RESULT,
    /**
     * bluetooth is reading device id
     */
    READ_DEVICE_ID,
    /**
     * bluetooth is writing pair result confirm to device
     */
    WRITE_VP_PAIR_CONFIRM_RESULT,
    /**
     * bluetooth is requesting device id
     */
    REQUEST_DEVICE_ID,
    /**
     * bluetooth is writing registered information to device
     */
    WRITE_REGISTER,
    /**
     * bluetooth is receiving the registered results from device
     */
    RECEIVE_REGISTER_RESULT,
    /**
     * bluetooth is writing binding notice to device
     */
    WRITE_BIND_NOTICE,
    /**
     * 当前蓝牙已接收设备的绑定结果
     */
    RECEIVE_BIND_RESULT,
    /**
     * bluetooth is requesting the bind state
     */
    REQUEST_BIND_STATE,

    /**
     * Unbind counterpart of REQUEST_BIND_STATE: the bluetooth is requesting the unbind state.
     */
    REQUEST_UNBIND_STATE,

    /**
     * Unbind counterpart of WRITE_BIND_NOTICE: the bluetooth is writing the unbinding notice to
     * device.
     */
    WRITE_UNBIND_NOTICE,
    /**
     * Unbind counterpart of RECEIVE_BIND_RESULT: the bluetooth has received the device's unbind
     * result.
     */
    RECEIVE_UNBIND_RESULT,

    /**
     * bluetooth is writing response for device auth
     */
    WRITE_AUTH_RESPONSE,
    /**
     * 等待向设备写入授权认证响应以完成微信设备授权
     */
    WRITE_AUTH_RESPONSE_FOR_WECHAT,
    /**
     * 等待向设备写入init响应以完成微信设备初始化
     */
    WRITE_INIT_RESPONSE_FOR_WECHAT,


    /**
     * waiting to receive data from device
     */
    WAITING_TO_RECEIVE_DATA,

    /**
     * 蓝牙将发出电话提醒数据至设备
     */
    WAITING_TO_SEND_CALL_MESSAGE,

    /**
     * starting to measure data
     */
    START_MEASURE_DATA,
    /**
     * bluetooth is receiving device auth-code to check
     */
    RECEIVE_AUTH,
    /**
     * bluetooth is receiving initial result from device
     */
    RECEIVE_INIT,
    /**
     * bluetooth is writing the response for initial
     */
    WRITE_INIT_RESPONSE,

    /**
     * the bluetooth is changing the device's mode to upgrade mode
     */
    WRITE_UPGRADE_MODE_TO_DEVICE,
    /**
     * bluetooth is writing the start-upgrade-command to device
     */
    WRITE_START_DFU_COMMAND,
    /**
     * bluetooth is writing the initial-packet
     */
    WRITE_INIT_DFU_COMMAND,
    /**
     * the bluetooth is writing the image size command
     */
    WRITE_IMAGE_SIZE_COMMAND,
    /**
     * 蓝牙正在向设备请求发送升级数据
     */
    WRITE_RECEIVE_FIRMWARE_IMAGE_COMMAND,
    /**
     * the bluetooth is sending validate command to device
     */
    WRITE_VALIDATE_FIRMWARE_COMMAND,
    /**
     * the bluetooth is writing the activate and reset command to device
     */
    WRITE_ACTIVATE_AND_RESET_COMMAND,

    /**
     * 写数据包到升级服务
     */
    WRITE_FILE_DATA_TO_DEVICE,


    /**
     * 写入升级文件的头部信息
     */
    WRITE_UPGRADE_FILE_HEADER,

    /**
     * 写入文件块确认指令
     */
    WRITE_FILE_BLOCK_CONFIRM_COMMAND,
    /**
     * 写入开始校验指令
     */
    WRITE_START_VERIFY_COMMAND,

    /**
     * 写入文件传输完毕的指令
     */
    WRITE_FILE_DOWNLOAD_COMPLETE_COMMAND,

    /**
     * 写入开始升级的指令
     */
    WRITE_START_UPGRADING_NOTIFY_COMMAND,

    /**
     * 当前正在向 Wi-Fi模块写入SSID的信息
     */
    WRITE_WIFI_SSID,

    /**
     * 当前正在向 Wi-Fi模块写入Password的信息
     */
    WRITE_WIFI_PASSWORD,

    /**
     * 正在读取电池信息
     */
    READ_BATTERY_INFO,
    /**
     * 正在读取当前设备时间
     */
    READ_CURRENT_TIME,
    /**
     * 正在同步设备时间
     */
    SYNCING_DEVICE_TIME,
    /**
     * 确认用户信息
     */
    USER_INFO_CONFIRM,
    /**
     * 重设最大传输单元
     */
    RESET_MTU,
    /**
     * 重设登录校验
     */
    RESET_LOGIN,
    //发送绑定请求
    SEND_BIND_REQUEST,

    /**
     * The bluetooth is enabling a characteristic on the device; DISABLE_CHARACTERISTIC is the
     * reverse step.
     */
    ENABLE_CHARACTERISTIC,
    DISABLE_CHARACTERISTIC,
    /**
     * Distinct constant from RESET_LOGIN above; the two are separate values and are not equal when
     * compared.
     */
    LOGIN_RESET,

    /**
     * The bluetooth is requesting the serial number from device.
     */
    GET_SN,
    //获取设备偏好单位
    GET_UNIT,
    //获取设备版本号
    GET_VERSION,
    //获取设备历史数据
    GET_HISTORY_DATA,
    /**
     * 同步绑定状态
     */
    SYNC_BIND_STATE,
}
