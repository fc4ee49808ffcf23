/*
 * Callback contract through which request code hands back a parsed result together with an error
 * record.
 */
package com.veltavel.flyelephant.network;

import com.veltavel.flyelephant.model.FEError;

public interface HttpReqFinishInterface {
    
    public void onReqFinish(Object result,FEError errResult);
}
