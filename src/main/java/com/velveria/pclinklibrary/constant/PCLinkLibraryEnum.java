/*
 * Enumerations for meter models, measurement and blood-glucose kinds, user slots, thermometer
 * targets, heart-rhythm flags, ABPM write types, value states, genders and command types. Most
 * constants carry an explicit int code returned by getValue(). MeterModel and CmdType carry none,
 * so for them only the name and ordinal identify a constant.
 */
package com.velveria.pclinklibrary.constant;

public class PCLinkLibraryEnum {

    /**
     * No codes here: ordinal() follows declaration order, so inserting or reordering models
     * changes any ordinal a caller relies on.
     */
    public enum MeterModel {

        TD3223,

        TD3252,

        TD3258,

        TD3261,

        TD3250,

        TD4140,
        
        TD4143,
        
        TD4256,
        
        TD4257,
        
        TD4272,

        TD4127,

        TD4282,

        TD4283,

        TD4279,
        
        TD4183,
        
        TD4216,
        
        TD4172,
        
        TD4255,
        
        TD4240,
        
        TD4230,

        TD3132,

        TD3128,

        TD3129,

        TD3140,

        TD3280,

        TD1261,

        TD1035,
        
        TD8002,
        
        TD8201,
        
        TD8255,
        
        TD2500,
        
        TD2501,
        
        TD2551,
        
        TD2552,
        
        TD2555,
        
        TD2599,
        
        TD2560,
        
        TD7015,

        TD7301,
    }

    public enum MeasurementType {

        /**
         * Codes are neither contiguous nor sorted: 0x01, 0x02 and 0x07 to 0x09 sit beside
         * thermometer codes 0x3C to 0x42 and the lab kinds 0x5A to 0x60.
         */
        BG(0x01),

        BP(0x02),

        //Thermometer
        Ear(0x3C),

        /**
         * Thermometer codes do not track ObjectType by a fixed offset: Ear and ForHead are 0x3C
         * and 0x3D against 0x00 and 0x01, but Rectal is 0x3F and Armpit 0x3E against 0x02 and
         * 0x03.
         */
        ForHead(0x3D),

        Rectal(0x3F),

        Armpit(0x3E),

        Body(0x40),

        Room(0x41),

        Children(0x42),

        // Pulse Oximeter
        SpO2(0x07),

        BodyWeight(0x08),

        Step(0x09),

        HEMATOCRIT(0x5A),
        HB(0x5B),
        KT(0x5C),
        LACTATE(0x5D),
        UA(0x5E),
        CHOL(0x5F),
        TG(0x60);

        private final int value;

        private MeasurementType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum MeterUsers {

        /**
         * Two single-user kinds exist with codes 0x00 and 0x01; for the multi-user kinds the code
         * equals the user count.
         */
        SingleUserTypeZero(0x00),

        SingleUserTypeOne(0x01),

        TwoUsers(0x02),

        FourUsers(0x04),;

        private final int value;

        private MeterUsers(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum ObjectType {

        Ear(0x00),

        ForeHead(0x01),

        Rectal(0x02),

        Armpit(0x03),

        Body(0x04),

        Room(0x05),

        Children(0x06),;

        private final int value;

        private ObjectType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * CurrentUser and User1 to User4 map to 0 to 4; AllUser's 0x7A lies outside that run, and
     * AbstractMeter.checkUserType rejects AllUser for every MeterUsers kind.
     */
    public enum User {

        //For single user type One & Zero meter
        CurrentUser(0x00),

        //The first user for multiple users meter
        User1(0x01),

        //The second user for multiple users meter
        User2(0x02),

        //The third user for multiple users meter
        User3(0x03),

        //The fourth user for multiple users meter
        User4(0x04),

        //Combination of all users
        AllUser(0x7A);

        private final int value;

        private User(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum IHB {

        Normal(0x00),

        IHB(0x01),

        Tachycardia_or_Bradycardia(0x02),

        Varied_Heart_Rate(0x03),

        Atrail_Fibrillation(0x04);

        private final int value;

        private IHB(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Like MeterModel these have no codes; AbstractMeter.wakeUpMeter passes WakeUpMeter to
     * MeterCmdService.createTx22Cmd.
     */
    public enum CmdType {

        WakeUpMeter,

        ProjectCode,

        GetsSystemClockYear,

        GetsSystemClockMonthAndDay,

        GetsSystemClockHourAndMinute,
    }

    public enum ABPMWriteType {

        General(0x00),

        DayTime(0x01),

        NightTime(0x02),

        SpecialTime(0x03),

        BackLight(0x04),;

        private final int value;

        private ABPMWriteType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum ValueState {

        Normal(0x00),

        High(0x01),

        Low(0x02),

        /**
         * Invalid carries -1 rather than the next positive code, so it cannot collide with Normal,
         * High or Low.
         */
        Invalid(-0x01),;

        private final int value;

        private ValueState(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum GenderType {

        Female(0x00),

        Male(0x01),

        /**
         * NotDefined uses 0x3E7 (999), well apart from Female 0 and Male 1.
         */
        NotDefined(0x3E7),;

        private final int value;

        private GenderType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }


    public enum BloodGlucoseType {

        General(0x00),

        AC(0x01),

        PC(0x02),

        QC(0x03),

        HEMATOCRIT(0x06),

        KETONE(0x07),

        //For hemoglobin type
        HB(0x0A),

        UA(0x0B),

        CHOL(0x0C),

        LACTATE(0x0D),

        TG(0x0E),

        /**
         * UNKNOWN is 0x63 (99); codes 0x04, 0x05, 0x08 and 0x09 are used by no constant.
         */
        UNKNOWN(0x63);

        private final int value;

        private BloodGlucoseType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

    }
}
