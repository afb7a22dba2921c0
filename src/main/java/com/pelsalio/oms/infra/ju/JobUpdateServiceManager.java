/*
 * Lazily creates one shared job-update consumer and one shared publisher, each built on the first
 * request and returned on every later call.
 */
package com.pelsalio.oms.infra.ju;

public class JobUpdateServiceManager {

  private static JobUpdateServiceConsumer _serviceconsumerinstance = null;
  private static JobUpdateServicePublisher _servicepublisherinstance = null; 

  public static synchronized JobUpdateServiceConsumer getJobServiceConsumerInstance(int regionId, String appName)
      throws ConsumerCreateFailure {

    // Region id and app name take effect only on the first successful call; later calls get the
    // cached instance whatever they pass. If construction throws, nothing is cached.
    if (_serviceconsumerinstance == null) {
	 _serviceconsumerinstance =  new JobUpdateBasicServiceConsumer(regionId,appName);
	 return _serviceconsumerinstance;
	} 
	else {
            return _serviceconsumerinstance; 
	}
  }

  public static synchronized JobUpdateServicePublisher getJobServicePublisherInstance(int regionId, String appName)
    throws PublisherCreateFailure { 

   if(_servicepublisherinstance == null){
	_servicepublisherinstance = new JobUpdateBasicServicePublisher(regionId,appName);
	return _servicepublisherinstance;
   }
   else{
	return _servicepublisherinstance;
   } 
  }
}
