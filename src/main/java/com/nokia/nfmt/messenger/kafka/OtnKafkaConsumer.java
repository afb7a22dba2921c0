/*
 * Hands each incoming message to a processor bean named by the caller, fetched through the Spring
 * wrapper, and only logs an error when no bean name is given.
 */
package com.nokia.nfmt.messenger.kafka;

import com.pelsalio.oms.infra.jms.JmsMessageProcessor;
import com.pelsalio.oms.spring.OTNSpringWrapper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OtnKafkaConsumer {

	private static Logger LOG = LoggerFactory.getLogger(OtnKafkaConsumer.class.getName());

	public void processIncomingMessage(String topic, String objectType, String bean, Object payload) {
		LOG.debug("Received on topic - {} with objectType {} bean {} ", topic, objectType, bean);
		if (bean != null) {
			// The cast is unchecked, so a bean of another type fails here with a
			// ClassCastException before the payload is processed.
			JmsMessageProcessor<Object> jmsProcessor = (JmsMessageProcessor<Object>) OTNSpringWrapper.getBean(bean);
			jmsProcessor.process(payload);
		} else {
			LOG.error("Unable to find the processing bean for given topic : {} in the topicToBeanMap ", topic);
		}
	}
}
