package com.meizu.nebula;

/**
 * 服务的接口声明
 */
public interface INebulaService {
    /**
     * 启动服务
     */
    void start();

    /**
     * 停止服务
     */
    void stop();
}
