/*
 * Request body carrying a session id, a record id, a logistic number and the logistics company id.
 */
package com.bratarel.life.model.request;

import com.bratarel.loginlib.model.request.RequestModel;

public class AddLogisticsInfoSubmit implements RequestModel{

        public String sessionId;
        public long id;
        public String logisticNo;




    public long logisticsId  ;   //物流公司id
}
