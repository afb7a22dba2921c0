/*
 * Runs one CorbaSimpleSubsystem for the whole class against an in-process Kafka broker and the
 * main Spring context. It then checks what reaches Kafka, the transform publisher, job update
 * callbacks, the JMX agent and the comet channel mapper. start sets the system properties before
 * building the subsystem, wires its Kafka containers, runs it on its own thread and waits for
 * Running; stop shuts it down before closing the context and the broker. The tests share the
 * subsystem and the component that CorbaDemoComponent.started points to.
 */
package com.pelsalio.oms.infra.SubsysCtrl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.nokia.nfmt.common.transformPublisher.TransPublisher;
import com.nokia.nfmt.messenger.kafka.OtnKafkaConsumer;
import com.pelsalio.oms.example.corba.CorbaDemoComponent;
import com.pelsalio.oms.example.corba.DemoEvent;
import com.pelsalio.oms.idl.JobUpdate.JUData;
import com.pelsalio.oms.infra.SubsysCtrl.generated.SubsysSchema.CGWEvent;
import com.pelsalio.oms.infra.SubsysCtrl.generated.SubsysSchema.JVMCommandRequest;
import com.pelsalio.oms.infra.SubsysCtrl.generated.SubsysSchema.types.JVMCommandType;
import com.pelsalio.oms.infra.es.CometChannelMapper;
import com.pelsalio.oms.infra.es.CometQueueManager;
import com.pelsalio.oms.infra.es.EventMessageWrapper;
import com.pelsalio.oms.infra.es.TestEventHandler;
import com.pelsalio.oms.infra.jms.JmsMessageListenerAdapter;
import com.pelsalio.oms.infra.jms.JmsMessageProcessor;
import com.pelsalio.oms.infra.ju.JobUpdateServiceConsumer;
import com.pelsalio.oms.infra.ju.JobUpdateServiceManager;

import java.lang.management.ManagementFactory;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.management.JMX;
import javax.management.ObjectName;

import org.apache.kafka.clients.consumer.Consumer;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.kafka.core.DefaultKafkaConsumerFactory;
import org.springframework.kafka.test.EmbeddedKafkaKraftBroker;
import org.springframework.kafka.test.utils.KafkaTestUtils;

/**
 * A CorbaSimpleSubsystem started as its main starts it, with the example component from
 * corba/CorbaDemo.xml, publishing on an in-process Kafka broker.
 */
class CorbaSimpleSubsystemTest
{
    static EmbeddedKafkaKraftBroker broker;
    static ClassPathXmlApplicationContext context;
    static CorbaSimpleSubsystem subsystem;
    static Thread runner;

    @BeforeAll
    static void start() throws Exception
    {
        // The broker must be running first, because its address goes into kafka.bootstrap.servers.
        broker = new EmbeddedKafkaKraftBroker(1, 1, "otnapp.server.events", "otnapp.server.events.alarmchannel",
            "otnapp.server.jobupdate", "otnapp-server-alarms");
        broker.afterPropertiesSet();
        System.setProperty("kafka.bootstrap.servers", broker.getBrokersAsString());
        System.setProperty("publishViaKafka", "true");
        System.setProperty("publishViaJms", "true");
        // Comet channels for the suppliers Demo, Other and Job; the Demo channel is the one that
        // the wrapped record of the first test carries.
        System.setProperty("cometChannel.Demo", "/server/events/alarmEvent/123");
        System.setProperty("cometChannel.Other", "/server/events/otherEvent/");
        System.setProperty("cometChannel.Job", "/server/events/jobEvent/123/");
        // DemoEvent is serialised with Jackson's ToStringSerializer, which writes toString() as a
        // JSON string, so Kafka records hold "\"DemoEvent started\"" with the quotes.
        System.setProperty("serial." + DemoEvent.class.getName(), ToStringSerializer.class.getName());

        subsystem = new CorbaSimpleSubsystem(new String[] { "-SUBname", "x.CorbaDemo",
            "-SUBcomponent", "corba=src/test/resources/corba/CorbaDemo.xml" }, "CorbaDemo");
        context = new ClassPathXmlApplicationContext("Oms1350OTNMainAppContext.xml");
        subsystem.enableKafkaContainers(context);
        ApplicationHolder.getInstance().register(subsystem);
        CometQueueManager.tickle();
        // Run gets its own thread so this method can poll the state; the loop waits at most 300 ×
        // 100 ms, that is 30 seconds, for Running.
        runner = new Thread(subsystem::Run);
        runner.start();
        for (int i = 0; i < 300 && subsystem.state() != SubsystemStateType.Running; i++)
            Thread.sleep(100);
        assertEquals(SubsystemStateType.Running, subsystem.state());
    }

    @AfterAll
    static void stop() throws Exception
    {
        // Shuts down first, then waits up to 20 seconds for Run's thread to end, before closing
        // the context and the broker.
        subsystem.shutdown(false);
        runner.join(20000);
        context.close();
        broker.destroy();
    }

    @Test
    void eventPushedByComponentIsPublishedOnKafkaTheJmsTopicAndTheTransformPublisher() throws Exception
    {
        // The record on the alarmchannel topic carries key 0 and the serialised event.
        ConsumerRecord<Integer, String> direct = find("otnapp.server.events.alarmchannel", "\"DemoEvent started\"");
        assertEquals(0, direct.key());

        // The same push, wrapped in EventMessageWrapper, goes to the alarms topic with the Demo
        // comet channel and an objectType header naming the wrapper class.
        ConsumerRecord<Integer, String> wrapped = find("otnapp-server-alarms", "DemoEvent started");
        assertTrue(wrapped.value().contains("\"channelName\":\"/server/events/alarmEvent/123\""));
        assertEquals(EventMessageWrapper.class.getName(), new String(wrapped.headers().lastHeader("objectType").value()));

        List<String[]> published = context.getBean("transPublisher", TransPublisher.class).getPublished();
        // Polls up to 10 seconds for the first publication; each entry holds the serialised form
        // first, then the toString form.
        for (int i = 0; i < 100 && published.isEmpty(); i++)
            Thread.sleep(100);
        assertEquals("\"DemoEvent started\"", published.get(0)[0]);
        assertEquals("DemoEvent started", published.get(0)[1]);
    }

    @Test
    void unmappedCometChannelGoesToTheDefaultTopicAndUnknownEventsAreRefused() throws Exception
    {
        CorbaDemoComponent component = CorbaDemoComponent.started;
        // Other has a comet channel, yet its events are found on the general otnapp.server.events
        // topic.
        assertTrue(component.pushEvent(new DemoEvent("other"), "Other"));
        find("otnapp.server.events", "\"DemoEvent other\"");

        // pushEvent answers false both for a class that the component XML has no eventType for and
        // for a supplier name it does not know.
        assertFalse(component.pushEvent("no eventType entry for String"));
        assertFalse(component.pushEvent(new DemoEvent("nowhere"), "NoSuchSupplier"));
    }

    @Test
    void jobUpdateReachesItsCallbackUntilDeregistered() throws Exception
    {
        List<JUData> received = new CopyOnWriteArrayList<JUData>();
        JobUpdateServiceConsumer consumer = JobUpdateServiceManager.getJobServiceConsumerInstance(0, "CorbaDemo");
        // The callback is keyed by server id and transaction id; the assertion right after send
        // shows it has run by the time send returns.
        consumer.register("srv", "7", received::add);

        JobUpdateServiceManager.getJobServicePublisherInstance(0, "CorbaDemo")
            .send("user", "srv", "7", 50.0, "tag", "ctx", null, null);
        assertEquals(1, received.size());
        assertEquals("7", received.get(0).tranId);
        find("otnapp.server.jobupdate", "\"serverId\":\"srv\"");

        // After deregistering, a second send for the same ids no longer reaches the list.
        consumer.deregister("srv", "7");
        JobUpdateServiceManager.getJobServicePublisherInstance(0, "CorbaDemo")
            .send("user", "srv", "7", 100.0, "tag", "ctx", null, null);
        assertEquals(1, received.size());
    }

    @Test
    void jmxProcessCallReachesTheSubsystemAndServantCommandsSucceed() throws Exception
    {
        // Proxy to the Runtime MBean on the platform server; process takes its arguments in
        // command-line form.
        IAgent agent = JMX.newMBeanProxy(ManagementFactory.getPlatformMBeanServer(),
                                         new ObjectName("com.nokia.appevent:type=Runtime"), IAgent.class);
        // SETPROPERTIES sets each -Nvp name=value pair as a system property.
        agent.process(new String[] { "-JVMEvent", "-JVMAction", "SETPROPERTIES", "-Nvp", "corba.demo=set" });
        assertEquals("set", System.getProperty("corba.demo"));

        List<CGWEvent> events = new CopyOnWriteArrayList<CGWEvent>();
        subsystem.subscribe((CGWEventListener) events::add);
        // A -CompEvent call reaches the listener subscribed just above, carrying the action given.
        agent.process(new String[] { "-CompEvent", CGWEvent.class.getName(), "-CompName", "CGW", "-CompAction", "START" });
        assertEquals("START", events.get(0).getComponentAction().toString());

        JVMCommandRequest request = new JVMCommandRequest();
        request.setCommand(JVMCommandType.GETSERVANTS);
        request.setRequestId("1");
        assertTrue(subsystem.handleCommand(request).getStatus());
    }

    @Test
    void eachJmxProcessCallSendsOnlyItsOwnNvpPairs() throws Exception
    {
        IAgent agent = JMX.newMBeanProxy(ManagementFactory.getPlatformMBeanServer(),
                                         new ObjectName("com.nokia.appevent:type=Runtime"), IAgent.class);
        agent.process(new String[] { "-JVMEvent", "-JVMAction", "SETPROPERTIES", "-Nvp", "demo.color=blue", "-Nvp", "demo.size=7" });
        // clearProperty returns the old value and removes it, so the next call starts from a clean
        // slate: only demo.shape may be set, and demo.color stays null.
        assertEquals("7", System.clearProperty("demo.size"));
        assertEquals("blue", System.clearProperty("demo.color"));
        agent.process(new String[] { "-JVMEvent", "-JVMAction", "SETPROPERTIES", "-Nvp", "demo.shape=round" });
        assertEquals("round", System.getProperty("demo.shape"));
        assertNull(System.getProperty("demo.color"));
    }

    @Test
    void consumedMessagesReachTheNamedProcessorBeanAndTheAdapterDelegate()
    {
        List<Object> processed = new CopyOnWriteArrayList<Object>();
        JmsMessageProcessor<Object> processor = new JmsMessageProcessor<Object>() {
            public <T> void process(T message) { processed.add(message); }
        };
        context.getBeanFactory().registerSingleton("demoProcessor", processor);
        // The third argument names the bean, so the payload reaches the processor just registered
        // as demoProcessor.
        new OtnKafkaConsumer().processIncomingMessage("topic", "type", "demoProcessor", "payload");
        assertEquals(List.of("payload"), processed);

        JmsMessageListenerAdapter<Object> adapter = new JmsMessageListenerAdapter<Object>();
        adapter.setDelegate(processor);
        // The adapter hands both a Map and an Integer to its delegate unchanged, appended after
        // the earlier payload.
        adapter.handleMessage(Map.<String, Object>of("k", "v"));
        adapter.handleMessage(Integer.valueOf(5));
        assertEquals(List.of("payload", Map.of("k", "v"), 5), processed);
    }

    @Test
    void cometChannelMapperMapsChannelPropertiesAndKeepsHandlers()
    {
        // Mapped from the cometChannel.Demo property set in start; a name without a property gives
        // null.
        assertEquals("/server/events/alarmEvent/123", CometChannelMapper.getInstance().getChannelMap("Demo"));
        assertNull(CometChannelMapper.getInstance().getChannelMap("NotMapped"));
        CometChannelMapper.addHandlerForChannel("/server/events/alarmEvent/123", TestEventHandler.class);
        // A null channel is accepted here, and getHandlerClass(null) still answers null.
        CometChannelMapper.addHandlerForChannel(null, TestEventHandler.class);
        assertEquals(TestEventHandler.class, CometChannelMapper.getHandlerClass("/server/events/alarmEvent/123"));
        assertNull(CometChannelMapper.getHandlerClass(null));
    }

    private static ConsumerRecord<Integer, String> find(String topic, String text)
    {
        // A fresh random group id on each call, so each search reads the topic from the start
        // rather than from another search's offsets.
        Map<String, Object> props = KafkaTestUtils.consumerProps(broker, UUID.randomUUID().toString(), false);
        try (Consumer<Integer, String> consumer = new DefaultKafkaConsumerFactory<Integer, String>(props).createConsumer()) {
            broker.consumeFromAnEmbeddedTopic(consumer, topic);
            // Up to 20 polls of one second each; records without the text are skipped, and the
            // first match is returned.
            for (int i = 0; i < 20; i++)
                for (ConsumerRecord<Integer, String> record : KafkaTestUtils.getRecords(consumer, Duration.ofSeconds(1)))
                    if (record.value().contains(text))
                        return record;
        }
        // Reached only after every poll has found no match.
        throw new AssertionError("nothing with " + text + " on " + topic);
    }
}
