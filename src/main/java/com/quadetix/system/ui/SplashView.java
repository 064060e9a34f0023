/*
 * Callback contract for hardware self-test results: an implementer receives one of the integer
 * type codes declared here, which are implicitly static and final, plus a pass or fail flag.
 */
package com.quadetix.system.ui;

public interface SplashView {

    public int TYPE_BOARD_CONNECT = 1;
    public int TYPE_BOARD_SAMPLE_MOTOR = 2;
    public int TYPE_BOARD_FL_MOTOR = 3;
    public int TYPE_BOARD_FAN = 4;
    public int TYPE_BOARD_FL = 5;

    public int TYPE_CAMERA_CONNECT = 10;
    public int TYPE_CAMERA_TAKE_PIC = 12;
    public int TYPE_MEM_AVAILABLE = 20;

    /**
     * @param type 测试子项type
     * @param success 测试结果
     */
    public void showHardwareTestResult(int type, boolean success);

}
