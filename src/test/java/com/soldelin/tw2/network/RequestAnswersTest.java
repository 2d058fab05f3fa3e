/*
 * Checks, for each request that a step of the login and loading flow sends, that the
 * RequestMessageMapping tables lead to the message class the step waits for. The request's type is
 * looked up in REQUEST_TYPE_TO_MESSAGE_TYPE_MAP to get a message type. That message type is looked
 * up in MESSAGE_TYPE_TO_MESSAGE_CLASS_MAP to get a class, which must equal the expected one. A
 * missing entry in either table gives null and fails the comparison, naming the request type.
 */
package com.soldelin.tw2.network;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.soldelin.tw2.data.RequestMessageMapping;
import com.soldelin.tw2.network.messages.MessageDataAcademyInfo;
import com.soldelin.tw2.network.messages.MessageDataGameDataBaseData;
import com.soldelin.tw2.network.messages.MessageDataGameDataCostsPerCoin;
import com.soldelin.tw2.network.messages.MessageDataWorldConfigConfig;
import com.soldelin.tw2.network.messages.MessageSnapshotTimelineEvents;
import com.soldelin.tw2.network.messages.MessageUpdateAuthenticationCharacterCreated;
import com.soldelin.tw2.network.messages.MessageUpdateAuthenticationCharacterSelected;
import com.soldelin.tw2.network.messages.MessageUpdateAuthenticationReconnected;
import com.soldelin.tw2.network.messages.MessageUpdateAuthenticationRegisteredGuest;
import com.soldelin.tw2.network.messages.MessageUpdateHospitalPatients;
import com.soldelin.tw2.network.messages.MessageUpdateLoginSuccess;
import com.soldelin.tw2.network.messages.MessageUpdateSystemIdentified;
import com.soldelin.tw2.network.requests.RequestActionAuthenticationCreateCharacter;
import com.soldelin.tw2.network.requests.RequestActionAuthenticationLogin;
import com.soldelin.tw2.network.requests.RequestActionAuthenticationLoginWithGoogle;
import com.soldelin.tw2.network.requests.RequestActionAuthenticationReconnect;
import com.soldelin.tw2.network.requests.RequestActionAuthenticationRegisterGuest;
import com.soldelin.tw2.network.requests.RequestActionAuthenticationSelectCharacter;
import com.soldelin.tw2.network.requests.RequestActionHospitalGetPatients;
import com.soldelin.tw2.network.requests.RequestActionSystemIdentify;
import com.soldelin.tw2.network.requests.RequestDataAcademyGetInfo;
import com.soldelin.tw2.network.requests.RequestDataGameDataGetBaseData;
import com.soldelin.tw2.network.requests.RequestDataGameDataGetCostsPerCoin;
import com.soldelin.tw2.network.requests.RequestDataWorldConfigGetConfig;
import com.soldelin.tw2.network.requests.RequestSnapshotTimelineListEvents;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A request that no message lists in REQUESTS is never cleared: it expires and drops the
 * connection, and a batch holding it never completes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestAnswersTest {

	@Test
	public void eachStepsRequestIsAnsweredByTheMessageThatTheStepWaitsFor() {
		// Each row pairs a request, built with sample arguments, with the message class expected
		// to answer it. Both login requests expect MessageUpdateLoginSuccess, so several request
		// types may lead to one message type.
		Object[][] steps = {
				{new RequestActionSystemIdentify("2.0.0", "develop_dev-local"), MessageUpdateSystemIdentified.class},
				{new RequestActionAuthenticationRegisterGuest(), MessageUpdateAuthenticationRegisteredGuest.class},
				{new RequestActionAuthenticationLogin("guest", "secret", null), MessageUpdateLoginSuccess.class},
				{new RequestActionAuthenticationLoginWithGoogle("token"), MessageUpdateLoginSuccess.class},
				{new RequestActionAuthenticationCreateCharacter("w1"), MessageUpdateAuthenticationCharacterCreated.class},
				{new RequestActionAuthenticationSelectCharacter(7, "w1", null, false), MessageUpdateAuthenticationCharacterSelected.class},
				{new RequestActionAuthenticationReconnect("guest", "token", 7, "w1"), MessageUpdateAuthenticationReconnected.class},
				{new RequestDataGameDataGetBaseData(), MessageDataGameDataBaseData.class},
				{new RequestDataGameDataGetCostsPerCoin(), MessageDataGameDataCostsPerCoin.class},
				{new RequestDataWorldConfigGetConfig(), MessageDataWorldConfigConfig.class},
				{new RequestSnapshotTimelineListEvents(5), MessageSnapshotTimelineEvents.class},
				{new RequestActionHospitalGetPatients(5), MessageUpdateHospitalPatients.class},
				{new RequestDataAcademyGetInfo(5), MessageDataAcademyInfo.class},
		};
		for (Object[] step : steps) {
			// Only getType is used; the constructor arguments just have to build a valid request.
			String request = ((Request) step[0]).getType();
			// The request type is the assertion's message, so a failure shows which request lacks
			// a mapping to its answer.
			assertEquals(request, step[1], RequestMessageMapping.MESSAGE_TYPE_TO_MESSAGE_CLASS_MAP.get(
					RequestMessageMapping.REQUEST_TYPE_TO_MESSAGE_TYPE_MAP.get(request)));
		}
	}
}
