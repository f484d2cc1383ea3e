/*
 * Holds one process-wide flag that records whether the client is connected to the lite service,
 * set and read through two static methods.
 */
package com.amazon.alexa.datastore.service.client;

public class ServiceConnectionUtil {

    private static boolean service_connection_flag = false;

    public static boolean is_connected_to_lite_service(){
        return service_connection_flag;
    }

    public static void update_service_connection_flag(boolean connection_flag){
        service_connection_flag = connection_flag;
    }
}
