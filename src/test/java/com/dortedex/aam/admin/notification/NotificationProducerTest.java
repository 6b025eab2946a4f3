/*
 * A mocked sender or DAO adds a second event to a producer's cache while that producer handles a
 * batch. After startWaitingForMoreMessages(0), the cache must hold exactly that event and
 * isRunning must be false. The assertions come directly after the call, and every producer goes
 * through the same scenario.
 */
package com.dortedex.aam.admin.notification;

import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.dortedex.aam.admin.apiweb.v1.controller.stomp.AbstractSender;
import com.dortedex.aam.admin.apiweb.v1.controller.stomp.BasicNotificationEvent;
import com.dortedex.aam.admin.apiweb.v1.controller.stomp.ContentZoneSender;
import com.dortedex.aam.admin.apiweb.v1.controller.stomp.MaintenanceSender;
import com.dortedex.aam.admin.apiweb.v1.controller.stomp.PhysicalZoneSender;
import com.dortedex.aam.admin.apiweb.v1.controller.stomp.SipMicSender;
import com.dortedex.aam.admin.apiweb.v1.controller.stomp.SipServerSender;
import com.dortedex.aam.admin.apiweb.v1.controller.stomp.VolumesSender;
import com.dortedex.aam.admin.orm.dao.AamDevSinkDao;
import com.dortedex.aam.admin.orm.dao.AamMaintenanceDao;
import com.dortedex.aam.admin.orm.dao.AamPropDao;

import cz.nn.nnmapper.exception.NoRecordException;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.junit.jupiter.api.Test;

/**
 * PgListener adds events to a producer's cache while the producer sends or enriches the
 * previous batch; such an event stays in the cache for the next batch, and the window closes.
 */
class NotificationProducerTest {

    /**
     * The events differ only by id: first is in the batch, and late arrives while that batch is
     * handled.
     */
    private final BasicNotificationEvent first = event(1);
    private final BasicNotificationEvent late = event(2);

    private static BasicNotificationEvent event(int id) {
        BasicNotificationEvent event = new BasicNotificationEvent();
        event.setId(id);
        return event;
    }

    /**
     * Stubs sendMessage so that while a batch goes out, late is appended to the same cache the
     * producer drains.
     */
    private void addsLateEventWhenSending(AbstractSender sender, Supplier<List<BasicNotificationEvent>> cache) {
        doAnswer(call -> cache.get().add(late)).when(sender).sendMessage(any());
    }

    /**
     * Puts first in the cache, runs one batch, then requires that first is gone, late is kept and
     * the producer is no longer running.
     */
    private void sendBatch(Supplier<List<BasicNotificationEvent>> cache, Runnable batch, BooleanSupplier running) {
        cache.get().add(first);
        batch.run();
        assertThat(cache.get()).containsExactly(late);
        assertThat(running.getAsBoolean()).isFalse();
    }

    @Test
    void anEventAddedWhileABatchIsSentStaysForTheNextBatch() {
        PhysicalZoneSender physicalZoneSender = mock(PhysicalZoneSender.class);
        PhysicalZoneNotificationProducer physicalZone = new PhysicalZoneNotificationProducer(physicalZoneSender);
        addsLateEventWhenSending(physicalZoneSender, physicalZone::getEventCache);
        sendBatch(physicalZone::getEventCache, () -> physicalZone.startWaitingForMoreMessages(0), physicalZone::isRunning);

        SipMicSender sipMicSender = mock(SipMicSender.class);
        SipMicNotificationProducer sipMic = new SipMicNotificationProducer(sipMicSender);
        addsLateEventWhenSending(sipMicSender, sipMic::getEventCache);
        sendBatch(sipMic::getEventCache, () -> sipMic.startWaitingForMoreMessages(0), sipMic::isRunning);

        SipServerSender sipServerSender = mock(SipServerSender.class);
        SipServerNotificationProducer sipServer = new SipServerNotificationProducer(sipServerSender);
        addsLateEventWhenSending(sipServerSender, sipServer::getEventCache);
        sendBatch(sipServer::getEventCache, () -> sipServer.startWaitingForMoreMessages(0), sipServer::isRunning);

        ContentZoneSender contentZoneSender = mock(ContentZoneSender.class);
        ContentZoneNotificationProducer contentZone = new ContentZoneNotificationProducer(contentZoneSender);
        addsLateEventWhenSending(contentZoneSender, contentZone::getEventCache);
        sendBatch(contentZone::getEventCache, () -> contentZone.startWaitingForMoreMessages(0), contentZone::isRunning);
    }

    @Test
    void anEventAddedWhileABatchIsEnrichedStaysForTheNextBatch() {
        AamPropDao aamPropDao = mock(AamPropDao.class);
        VolumesNotificationProducer volumes = new VolumesNotificationProducer(mock(VolumesSender.class), aamPropDao);
        // The stub adds late to the cache during enrichment and then fails the lookup with
        // NoRecordException; late must still be there for the next batch.
        when(aamPropDao.loadPropById(anyInt())).thenAnswer(call -> {
            volumes.getEventCache().add(late);
            throw new NoRecordException("no prop");
        });
        sendBatch(volumes::getEventCache, () -> volumes.startWaitingForMoreMessages(0), volumes::isRunning);

        AamMaintenanceDao aamMaintenanceDao = mock(AamMaintenanceDao.class);
        MaintenanceNotificationProducer maintenance = new MaintenanceNotificationProducer(mock(MaintenanceSender.class),
                aamMaintenanceDao, mock(AamDevSinkDao.class));
        // Same scenario for maintenance: the command lookup adds late, then throws
        // NoRecordException.
        when(aamMaintenanceDao.getById(anyInt())).thenAnswer(call -> {
            maintenance.getEventCache().add(late);
            throw new NoRecordException("no command");
        });
        sendBatch(maintenance::getEventCache, () -> maintenance.startWaitingForMoreMessages(0), maintenance::isRunning);
    }
}
