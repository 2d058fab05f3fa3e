/*
 * Update message of type GlobalInformation/beginnerProtectionLost paired with its fieldless model;
 * the no-argument constructor leaves the model unset, while the other stores the given model
 * through setModel.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelGlobalInformationBeginnerProtectionLost;
import com.soldelin.tw2.network.Message;

import java.util.HashSet;
import java.util.Set;

public class MessageUpdateGlobalInformationBeginnerProtectionLost extends Message<ModelGlobalInformationBeginnerProtectionLost> {

    public static final String TYPE = "GlobalInformation/beginnerProtectionLost";
    /**
     * Shared by every instance and returned by reference from getRequests; nothing in this class
     * adds to it, so it stays empty.
     */
    public static final Set<String> REQUESTS = new HashSet<>();

    public MessageUpdateGlobalInformationBeginnerProtectionLost() {
    }

    public MessageUpdateGlobalInformationBeginnerProtectionLost(ModelGlobalInformationBeginnerProtectionLost model) {
        setModel(model);
    }

    @Override
    public Class<ModelGlobalInformationBeginnerProtectionLost> getModelClass() {
        return ModelGlobalInformationBeginnerProtectionLost.class;
    }

    @Override
    public Set<String> getRequests() {
        return REQUESTS;
    }

}
