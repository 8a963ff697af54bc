/*
 * Keeps the app's local store of account, sessions, measures and PDF files, and works on it from
 * one handler thread. Each EventBus command handler at the bottom only queues a message through
 * the messenger. handleMessage then sends that message to a do* method, which reads or writes the
 * database and answers by posting a new event: a completion, a failure or a Use/Send command keyed
 * by the caller's track id. The methods share the database, the secureAvailable flag and
 * B4cAppState (current account, cared-by user and latest measures). Outgoing data is sent in a
 * loop: doSync sends unsent measures first and files after them, and each clear command marks or
 * deletes what was sent and queues DoSync again.
 */
package it.norsalio.aditechsrl.b4c.remote.engine.local;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.github.mikephil.charting.charts.LineChart;

import it.norsalio.aditechsrl.b4c.remote.R;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.auth.B4cCmdClearAppStateAndDatabase;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.auth.B4cCmdStoreAccount;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.auth.B4cEvtSelectedAccount;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.caring.B4cCmdStoreCaredBy;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.caring.B4cEvtSelectedCaredBy;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.device.B4cEvtProcessEnd;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.file.B4cCmdClearPdfSessions;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.file.B4cCmdCreatePdfMeasure;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.file.B4cCmdCreatePdfSession;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.file.B4cCmdSendPdfSessions;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.file.B4cCmdStorePdfSession;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.file.B4cCmdUsePdf;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.measure.B4cCmdClearMeasures;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.measure.B4cCmdGetMeasuresContinuous;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.measure.B4cCmdGetMeasuresInRange;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.measure.B4cCmdSendSingleMeasures;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.measure.B4cCmdStoreContinuousMeasures;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.measure.B4cCmdStoreSingleMeasures;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.measure.B4cCmdUseMeasures;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.measure.B4cCmdUseMeasuresContinuous;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.session.B4cCmdCreateSession;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.session.B4cCmdDeleteSession;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.session.B4cCmdGetSessions;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.session.B4cCmdUpdateSession;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.session.B4cCmdUseSession;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.session.B4cCmdUseSessions;
import it.norsalio.aditechsrl.b4c.remote.engine.eventbus.user.B4cCmdGetUser;
import it.norsalio.aditechsrl.b4c.remote.engine.local.db.AdlTypeConverters;
import it.norsalio.aditechsrl.b4c.remote.engine.local.db.B4cDatabase;
import it.norsalio.aditechsrl.b4c.remote.engine.local.db.dao.AdlDaoMeasure;
import it.norsalio.aditechsrl.b4c.remote.engine.local.db.dao.AdlDaoSession;
import it.norsalio.aditechsrl.b4c.remote.engine.local.db.data.B4cAccountDb;
import it.norsalio.aditechsrl.b4c.remote.engine.local.db.data.B4cFileDb;
import it.norsalio.aditechsrl.b4c.remote.engine.local.db.data.B4cMeasureDb;
import it.norsalio.aditechsrl.b4c.remote.engine.local.db.data.B4cSessionDb;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlMeasure;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlMeasureModel;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlMeteringTemplate;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlSession;
import it.norsalio.aditechsrl.b4c.remote.engine.model.B4cAccount;
import it.norsalio.aditechsrl.b4c.remote.engine.model.B4cMeasureTemplate;
import it.norsalio.aditechsrl.b4c.remote.engine.model.B4cMeasureTemplateContinuous;
import it.norsalio.aditechsrl.b4c.remote.engine.model.B4cSessionFile;
import it.norsalio.aditechsrl.b4c.remote.engine.model.B4cUser;
import it.norsalio.aditechsrl.b4c.remote.utils.AdlMeasureUtils;
import it.norsalio.aditechsrl.b4c.remote.utils.B4cFileUtils;
import it.norsalio.aditechsrl.b4c.remote.utils.B4hUtils;
import it.norsalio.mmc.core.engine.base.MmcEngineController;
import it.norsalio.mmc.core.engine.eventbus.MmcCmdCompleted;
import it.norsalio.mmc.core.engine.eventbus.MmcCmdFailed;
import it.norsalio.mmc.core.engine.security.MmcSecureProvider;
import it.norsalio.mmc.core.util.MmcFileUtils;
import it.norsalio.mmc.core.util.MmcMathUtils;
import it.norsalio.mmc.core.util.MmcStringUtils;
import it.norsalio.mmc.core.util.time.MmcDateInterval;
import it.norsalio.mmc.core.util.time.MmcTimeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * Only handleMessage and the do* methods touch the database. They run as Handler callbacks on the
 * looper that createMessenger binds to, so database work is kept off the threads that post the
 * EventBus commands.
 */
public class B4cLocalController extends MmcEngineController<B4cLocalMessenger> {

    /**
     * Set in init() and used by every do* method, so no message may be handled before init() has
     * run.
     */
    private B4cDatabase database;
    /**
     * Result of loading the key pair in init(); encrypt and decrypt pass strings through unchanged
     * when it is false.
     */
    private boolean secureAvailable;

    /**
     * B4cAppState and MmcSecureProvider are set up here because init() relies on both: it loads
     * the key pair and sets the current account.
     */
    public B4cLocalController(final String threadName, final Context context) {
        super(threadName, context);

        B4cAppState.init(getContext());
        MmcSecureProvider.init();
    }

    /**
     * The handler is built on this controller's looper with this object as its callback, so every
     * queued message arrives at handleMessage on that looper.
     */
    @Override
    protected B4cLocalMessenger createMessenger() {
        return new B4cLocalMessenger(new Handler(getLooper(), this));
    }

    /**
     * Restores the logged-in account, if any, into B4cAppState when the controller starts.
     */
    @Override
    protected void init() {
        // We can work with or without a secure mechanism.
        secureAvailable = MmcSecureProvider.loadKeyPair();

        database = B4cDatabase.getAppDatabase(getContext());
        // doStoreAccount clears the account table before each insert, so at most one account row
        // is expected here.
        final B4cAccountDb accountDb = database.daoAccount().getAccount();

        // No stored account means nobody is logged in, and the current account is explicitly
        // cleared.
        if (accountDb == null) {
            B4cAppState.setCurrentAccount(null);
        } else {
            // Credentials are kept encrypted in the database whenever secureAvailable was true
            // when they were stored. They are decrypted here so B4cAppState only ever holds plain
            // credentials. requireNonNull throws if decryption yields null.
            final B4cAccount storedAccount = AdlTypeConverters.fromDbToModel(accountDb);
            final B4cAccount account = new B4cAccount(storedAccount.id(),
                    new B4cAccount.Credentials(
                            Objects.requireNonNull(decrypt(storedAccount.credentials().email())),
                            Objects.requireNonNull(decrypt(storedAccount.credentials().password()))
                    ),
                    storedAccount.uid(), storedAccount.aid(),
                    storedAccount.role(),
                    storedAccount.token()
            );

            B4cAppState.setCurrentAccount(account);
        }
    }

    /**
     * Expects the caller's track id in arg1 and the payload, if any, in obj. Each payload is cast
     * to the type its do* method takes, so a wrong payload type fails here with a
     * ClassCastException.
     */
    @Override
    @SuppressWarnings("RedundantCast")
    public boolean handleMessage(final Message msg) {
        final B4cLocalMessenger.Message message;

        // fromId maps msg.what back to the enum. An id with no matching constant is treated as a
        // programming error and throws, while a known constant missing from the switch is only
        // logged.
        if ((message = B4cLocalMessenger.Message.fromId(msg.what)) != null) {
            switch (message) {
                case DoClearAppStateAndDatabase:
                    doClearAppStateAndDatabase(msg.arg1);
                    break;
                case DoStoreAccount:
                    doStoreAccount((B4cAccount) msg.obj, msg.arg1);
                    break;
                case DoStoreCaredBy:
                    doStoreCaredBy((B4cUser) msg.obj);
                    break;
                case DoStoreSingleMeasures:
                    doStoreSingleMeasures((AdlMeasure[]) msg.obj, msg.arg1);
                    break;
                case DoStoreContinuousMeasures:
                    doStoreContinuousMeasures((AdlMeasure[]) msg.obj, msg.arg1);
                    break;
                case DoCreateSession:
                    doCreateSession((AdlSession) msg.obj, msg.arg1);
                    break;
                case DoUpdateSession:
                    doUpdateSession((AdlSession) msg.obj, msg.arg1);
                    break;
                case DoDeleteSession:
                    // The Long payload is unboxed to the long parameter, so a null obj throws a
                    // NullPointerException here.
                    doDeleteSession((Long) msg.obj, msg.arg1);
                    break;
                case DoClearMeasures:
                    doClearMeasures((AdlMeasure[]) msg.obj);
                    break;
                case DoGetSessions:
                    doGetSessions(msg.arg1);
                    break;
                case DoCheckSessionsIntegrity:
                    doCheckSessionsIntegrity();
                    break;
                case DoGetMeasuresContinuous:
                    doGetMeasuresContinuous((Long) msg.obj, msg.arg1);
                    break;
                case DoGetMeasuresInRange:
                    doGetMeasuresInRange((B4cCmdGetMeasuresInRange.Request) msg.obj, msg.arg1);
                    break;
                case DoCreatePdfMeasure:
                    doCreatePdfMeasure((B4cCmdCreatePdfMeasure.Request) msg.obj, msg.arg1);
                    break;
                case DoCreatePdfSession:
                    doCreatePdfSession((B4cCmdCreatePdfSession.Request) msg.obj, msg.arg1);
                    break;
                case DoStorePdfSession:
                    doStorePdfSession((LineChart) msg.obj, msg.arg1);
                    break;
                case DoClearPdfSessions:
                    doClearPdfSessions((B4cSessionFile[]) msg.obj);
                    break;
                case DoSync:
                    doSync();
                    break;
                default:
                    Timber.w("Unhandled message %s", message);
            }
        } else {
            throw new IllegalArgumentException("No Message -> msg.what matching");
        }

        // Returning true tells the Handler that the message has been consumed.
        return true;
    }

    /**
     * Wipes every table and then resets B4cAppState, so in-memory state never points at rows that
     * no longer exist. Completion is reported only after both steps.
     */
    private void doClearAppStateAndDatabase(final int trackId) {
        Timber.d("Clearing tables...");

        // Runs before the state reset; any code that reads B4cAppState in between would see old
        // state with an empty database.
        database.clearAllTables();

        Timber.d("Tables cleared -> reinitializing App State");

        B4cAppState.reset(getContext());

        Timber.d("App state reinitialized");

        new MmcCmdCompleted(trackId).post();
    }

    /**
     * Replaces the single stored account, or logs out when account is null. On success it sets the
     * current account and either announces it or goes on to fetch the user profile.
     */
    private void doStoreAccount(final B4cAccount account, final int trackId) {
        Timber.d("doStoreAccount called");

        // Clearing first keeps the table to a single row, which getAccount() in init() and below
        // relies on.
        database.daoAccount().clearTable();

        // Logout path: both the account and the cared-by user are cleared, and completion is
        // posted at once.
        if (account == null) {
            B4cAppState.setCurrentAccount(null);
            B4cAppState.setCurrentCaredBy(null);

            new MmcCmdCompleted(trackId).post();
        } else {
            // Email and password are encrypted before insert (or kept as they are when
            // secureAvailable is false). The other fields are copied unchanged.
            final B4cAccount encryptedAccount = new B4cAccount(account.id(),
                    new B4cAccount.Credentials(
                            Objects.requireNonNull(encrypt(account.credentials().email())),
                            Objects.requireNonNull(encrypt(account.credentials().password()))
                    ),
                    account.uid(), account.aid(),
                    account.role(),
                    account.token()
            );

            database.daoAccount().insert(AdlTypeConverters.fromModelToDb(encryptedAccount));

            // The row is read back and decrypted rather than reusing the argument. The current
            // account therefore reflects what was actually persisted and can be decrypted again on
            // the next start.
            final B4cAccountDb accountDb = database.daoAccount().getAccount();

            if (accountDb == null) {
                B4cAppState.setCurrentAccount(null);
                B4cAppState.setCurrentCaredBy(null);

                // If the insert left no row, both the account and the cared-by user are cleared
                // before the failure is reported.
                storeAndForward(new MmcCmdFailed(B4cAppError.Error.InternalStoreUser.value, trackId));
            } else {
                final B4cAccount storedAccount = AdlTypeConverters.fromDbToModel(accountDb);
                final B4cAccount currentAccount = new B4cAccount(storedAccount.id(),
                        new B4cAccount.Credentials(
                                Objects.requireNonNull(decrypt(storedAccount.credentials().email())),
                                Objects.requireNonNull(decrypt(storedAccount.credentials().password()))
                        ),
                        storedAccount.uid(), storedAccount.aid(),
                        storedAccount.role(),
                        storedAccount.token()
                );

                B4cAppState.setCurrentAccount(currentAccount);

                // A Doctor account is announced at once with B4cEvtSelectedAccount. Any other role
                // triggers a user fetch by uid that carries the same track id, so no completion is
                // posted here for that path.
                if (currentAccount.role() == B4cAccount.Role.Doctor) {
                    new B4cEvtSelectedAccount(currentAccount).post();
                } else {
                    new B4cCmdGetUser(currentAccount.uid(), trackId).post();
                }
            }
        }
    }

    /**
     * Sets or clears the cared-by user and their latest measure summaries, then announces the
     * selection.
     */
    private void doStoreCaredBy(final B4cUser caredBy) {
        Timber.d("doStoreCaredBy called");

        B4cAppState.setCurrentCaredBy(caredBy);
        // For a null user the latest measures are cleared; otherwise they are rebuilt from that
        // user's latest sessions through getLatestMeasures.
        B4cAppState.setLatestMeasures((caredBy == null)
                ? null
                : getLatestMeasures(caredBy.aid()));

        new B4cEvtSelectedCaredBy(caredBy).post();

        // Queues a DoSync only when a user is selected, passing 10 * 1000 = 10000 as the long
        // argument, so sending unsent data starts after a selection.
        if (caredBy != null) {
            messenger.queueMessage(B4cLocalMessenger.Message.DoSync.id, 10 * 1000L);
        }
    }

    /**
     * Inserts the session, then reads it back by the returned id so the caller gets the stored
     * row, with its generated id, through B4cCmdUseSession.
     */
    private void doCreateSession(final AdlSession session, final int trackId) {
        Timber.d("doCreateSession called");

        final long id = database.daoSession().insert(AdlTypeConverters.fromModelToDb(session));
        final B4cSessionDb sessionDb = database.daoSession().getSession(id);

        // A failed read-back is reported as InternalStoreSession under the same track id.
        if (sessionDb != null) {
            Timber.d("Created session: %s", sessionDb);

            new B4cCmdUseSession(AdlTypeConverters.fromDbToModel(sessionDb), trackId).post();
        } else {
            Timber.e("Cannot create session %s", session);

            new MmcCmdFailed(B4cAppError.Error.InternalStoreSession.value, trackId).post();
        }
    }

    /**
     * Deletes one session by id and rebuilds the latest measures of the current cared-by user.
     * That user must be set, or aid() throws on null.
     */
    private void doDeleteSession(final long sessionId, final int trackId) {
        Timber.d("doDeleteSession called");

        database.daoSession().delete(new long[]{sessionId});

        B4cAppState.setLatestMeasures(getLatestMeasures(B4cAppState.getCurrentCaredBy().aid()));

        new MmcCmdCompleted(trackId).post();
    }

    /**
     * Recomputes the session's start and end from its stored measures. The answer is the stored
     * session, or the incoming one when it could not be read back, so B4cCmdUseSession is posted
     * in both cases.
     */
    private void doUpdateSession(final AdlSession session, final int trackId) {
        Timber.d("doUpdateSession called");

        final AdlSession tmpSession = fixSessionBounds(session);

        if (tmpSession != null) {
            Timber.d("Session %s updated", session);
        } else {
            Timber.e("Session %s not updated", session);
        }

        new B4cCmdUseSession((tmpSession != null) ? tmpSession : session, trackId).post();
    }

    /**
     * Returns every session of the current cared-by user through B4cCmdUseSessions. It requires a
     * selected cared-by user.
     */
    private void doGetSessions(final int trackId) {
        Timber.d("doGetSessions called");

        final B4cUser caredBy = B4cAppState.getCurrentCaredBy();
        final B4cSessionDb[] sessionDbs = database.daoSession().getSessionsByAid(caredBy.aid());

        new B4cCmdUseSessions(B4hUtils.mapArray(sessionDbs,
                AdlTypeConverters::fromDbToModel, AdlSession.class), trackId).post();
    }

    /**
     * Builds a PDF of summaries for the current cared-by user's sessions of the requested
     * templates within the day range. Two outcomes are reported as InternalMeasuresNotAvailable:
     * no sessions at all, and sessions that produced no summary.
     */
    private void doCreatePdfMeasure(final B4cCmdCreatePdfMeasure.Request request, final int trackId) {
        Timber.d("doCreatePdfMeasure called");

        final long aid = B4cAppState.getCurrentCaredBy().aid();
        // As in the range query, the end bound here is the end of the end date.
        final B4cSessionDb[] sessionDbs = database.daoSession().getUserSessions(aid,
                request.templates(),
                request.whenStart().toDateTimeAtStartOfDay(),
                request.whenEnd().toDateTimeAtCurrentTime().millisOfDay().withMaximumValue());

        // For example, two Electrocardiogram sessions and one Auscultation session in range give
        // three templates, grouped below into two map entries.
        if (sessionDbs.length > 0) {
            // EnumMap keeps keys in enum declaration order, so the PDF lists templates in that
            // order whatever order the sessions came in.
            final EnumMap<AdlMeteringTemplate, List<B4cMeasureTemplate>> measures = new EnumMap<>(AdlMeteringTemplate.class);
            final B4cMeasureTemplate[] templates = getMeasures(B4hUtils.mapArray(sessionDbs,
                    AdlTypeConverters::fromDbToModel, AdlSession.class));

            if (templates.length > 0) {
                // Arrays.asList is backed by the array, so this sorts templates itself, newest
                // first, since rhs is compared to lhs. Each per-template list below is therefore
                // also newest first.
                Arrays.asList(templates).sort((lhs, rhs) -> rhs.timestamp.compareTo(lhs.timestamp));

                for (final B4cMeasureTemplate template : templates) {
                    // computeIfAbsent creates a list the first time a template appears and reuses
                    // it afterwards.
                    List<B4cMeasureTemplate> templatesList = measures.computeIfAbsent(template.template, k -> new ArrayList<>());

                    templatesList.add(template);
                }

                Timber.d("Measures per Metering Template map: %s", MmcStringUtils.mapToString(measures));

                final Context context = getContext();
                // The file timestamp is the local time of creation, not of the measures, rendered
                // with the format string resource.
                final String timestamp = MmcTimeUtils.toLocal(MmcTimeUtils.nowAsDateTime()).toString(context.getString(R.string.export_measure_file_timestamp_format));
                // The date interval passed for the PDF is built from the requested dates
                // themselves, not from the widened DateTime bounds used in the query.
                final MmcFileUtils.FileData fileData = B4cFileUtils.createPdf(context, timestamp, measures, new MmcDateInterval(request.whenStart(), request.whenEnd()));

                if (fileData != null) {
                    new B4cCmdUsePdf(fileData, trackId).post();
                } else {
                    new MmcCmdFailed(B4cAppError.Error.InternalStoreFile.value, trackId).post();
                }
            } else {
                Timber.w("No measures available within the selected range");

                new MmcCmdFailed(B4cAppError.Error.InternalMeasuresNotAvailable.value, trackId).post();
            }
        } else {
            Timber.w("No measures available within the selected range");

            new MmcCmdFailed(B4cAppError.Error.InternalMeasuresNotAvailable.value, trackId).post();
        }
    }

    /**
     * Builds a PDF for one continuous session: the requested id, or the latest session when the id
     * is null. For an Auscultation session it also writes a WAV file with the same timestamp.
     */
    private void doCreatePdfSession(final B4cCmdCreatePdfSession.Request request, final int trackId) {
        Timber.d("doCreatePdfSession called");

        final B4cSessionDb sessionDb = (request.sessionId() == null)
                ? database.daoSession().getLatestSession()
                : database.daoSession().getSession(request.sessionId());
        // getMeasureContinuous returns null for a missing session and for templates other than
        // Electrocardiogram and Auscultation, so all of these end as InternalMeasuresNotAvailable
        // below.
        final B4cMeasureTemplateContinuous measureTemplate = getMeasureContinuous(AdlTypeConverters.fromDbToModel(sessionDb));

        if (measureTemplate != null) {
            Timber.d("Measure template: %s", measureTemplate);

            final Context context = getContext();
            // The timestamp comes from the measure template rather than the current time, so
            // repeated exports of one session get the same timestamp.
            final String timestamp = MmcTimeUtils.toLocal(measureTemplate.timestamp)
                    .toString(context.getString(R.string.export_measure_file_timestamp_format));
            final MmcFileUtils.FileData fileData = B4cFileUtils.createPdf(context, timestamp, measureTemplate, request.chart());

            if (fileData != null) {
                new B4cCmdUsePdf(fileData, trackId).post();

                // The WAV file is made only after the PDF succeeded and the PDF result has been
                // posted, so a WAV failure arrives as a second event on the same track id.
                if (measureTemplate.template == AdlMeteringTemplate.Auscultation) {
                    doCreateWavSession(request, timestamp, trackId);
                }
            } else {
                new MmcCmdFailed(B4cAppError.Error.InternalStoreFile.value, trackId).post();
            }
        } else {
            Timber.w("No session available with id %s", request.sessionId());

            new MmcCmdFailed(B4cAppError.Error.InternalMeasuresNotAvailable.value, trackId).post();
        }
    }

    /**
     * Looks the session up again in the same way as doCreatePdfSession and writes the audio from
     * its samples. It posts only on failure; success is already covered by the PDF result.
     */
    private void doCreateWavSession(final B4cCmdCreatePdfSession.Request request, final String timestamp, final int trackId) {
        Timber.d("doCreateWavSession called");

        final B4cSessionDb sessionDb = (request.sessionId() == null)
                ? database.daoSession().getLatestSession()
                : database.daoSession().getSession(request.sessionId());
        final B4cMeasureTemplateContinuous measureTemplate = getMeasureContinuous(AdlTypeConverters.fromDbToModel(sessionDb));

        if (measureTemplate != null) {
            Timber.d("Measure template: %s", measureTemplate);

            final MmcFileUtils.FileData fileData = B4cFileUtils.createWavFile(getContext(), timestamp, measureTemplate);

            if (fileData == null) {
                new MmcCmdFailed(B4cAppError.Error.InternalStoreFile.value, trackId).post();
            }
        } else {
            Timber.w("No session available with id %s", request.sessionId());

            new MmcCmdFailed(B4cAppError.Error.InternalMeasuresNotAvailable.value, trackId).post();
        }
    }

    /**
     * Turns the latest session into a PDF with the given chart, stores its content as a file row,
     * deletes the PDF from disk and sends the stored file. Sessions with a duration below 10 are
     * deleted instead.
     */
    private void doStorePdfSession(final LineChart chart, final int trackId) {
        Timber.d("doStorePdfSession called");

        // Drops any pending DoSync; the file stored here is sent directly below, and
        // doClearPdfSessions queues DoSync again later.
        messenger.removeMessages(B4cLocalMessenger.Message.DoSync.id);

        final B4cSessionDb sessionDb = database.daoSession().getLatestSession();
        final B4cMeasureTemplateContinuous measureTemplate = getMeasureContinuous(AdlTypeConverters.fromDbToModel(sessionDb));

        // Duration 10 is the threshold: a duration of 9 takes the delete branch below, while 10
        // and above are exported.
        if (measureTemplate != null && measureTemplate.duration >= 10) {
            final Context context = getContext();
            final String timestamp = MmcTimeUtils.toLocal(measureTemplate.timestamp)
                    .toString(context.getString(R.string.export_measure_file_timestamp_format));
            final MmcFileUtils.FileData fileData = B4cFileUtils.createPdf(context, timestamp, measureTemplate, chart);

            Timber.d("Measure template: %s", measureTemplate);

            if (fileData != null) {
                // The PDF is read back from its URI as a Base64 string, and that string, not the
                // file path, is what the database keeps.
                final String encryptedBase64File = B4cFileUtils.uriToBase64(context, fileData.uri);

                if (!TextUtils.isEmpty(encryptedBase64File)) {
                    // The row keeps the owner aid and device model from the session row, plus the
                    // rendered measure timestamp, so the file can later be sent with its context.
                    final B4cFileDb fileDb = new B4cFileDb(sessionDb.aid,
                            sessionDb.deviceModel,
                            MmcTimeUtils.renderDateTime(measureTemplate.timestamp),
                            encryptedBase64File);
                    final long id = database.daoFile().insert(fileDb);
                    // Reading the row back confirms the insert before the disk copy is removed;
                    // without it a failed insert could lose the only copy.
                    final B4cFileDb storedFileDb = database.daoFile().getFile(id);

                    if (storedFileDb != null) {
                        // The name is rebuilt as timestamp, a space and the cared-by label, and it
                        // must match the name the PDF was written under for the delete to find it.
                        // A failed delete is only logged and does not change the outcome.
                        final String fileNamePdf = timestamp + " " + B4cAppState.getCurrentCaredBy().label();
                        final boolean pdfDeleted = B4cFileUtils.deleteFile(context, fileNamePdf);

                        Timber.d("The file %s %s been deleted", fileNamePdf, pdfDeleted ? "has" : "has not");

                        // Completion is posted before the send command, so the caller is told the
                        // store succeeded whether or not the send then works.
                        new MmcCmdCompleted(trackId).post();
                        new B4cCmdSendPdfSessions(new B4cSessionFile[]{AdlTypeConverters.fromDbToModel(storedFileDb)}, trackId).post();
                    } else {
                        new MmcCmdFailed(B4cAppError.Error.InternalStoreFile.value, trackId).post();
                    }
                } else {
                    new MmcCmdFailed(B4cAppError.Error.InternalStoreFile.value, trackId).post();
                }
            } else {
                new MmcCmdFailed(B4cAppError.Error.InternalStoreFile.value, trackId).post();
            }
        } else if (measureTemplate != null) {
            Timber.d("The session is shorter than 10 seconds and will be deleted.");

            // A session too short to export is removed entirely and reported as
            // InternalMeasuresNotAvailable.
            database.daoSession().delete(new long[]{measureTemplate.sessionId.longValue()});
            new MmcCmdFailed(B4cAppError.Error.InternalMeasuresNotAvailable.value, trackId).post();
        } else {
            Timber.w("No session available with id %s", (sessionDb != null) ? sessionDb.getId() : null);
            new MmcCmdFailed(B4cAppError.Error.InternalMeasuresNotAvailable.value, trackId).post();
        }
    }

    /**
     * Deletes the given file rows by id, then queues the next DoSync, so file sending continues in
     * batches until none remain.
     */
    private void doClearPdfSessions(final B4cSessionFile[] sessionFiles) {
        Timber.d("doClearPdfSessions called");

        database.daoFile().delete(B4hUtils.mapArray(sessionFiles,
                B4cSessionFile::id, Long.class));

        // 5 * 60 * 1000 = 300000 is passed as the long argument, the same value doClearMeasures
        // uses.
        messenger.queueMessage(B4cLocalMessenger.Message.DoSync.id, 5 * 60 * 1000L);
    }

    /**
     * Stores a batch of single measures under a new session built from the first measure's aid,
     * template, device model and time. It then refreshes the latest measures, reports completion
     * and sends the stored measures.
     */
    private void doStoreSingleMeasures(final AdlMeasure[] amArray, final int trackId) {
        Timber.d("doStoreSingleMeasures called");

        // Drops any pending DoSync because these measures are sent directly below; doClearMeasures
        // queues the next one.
        messenger.removeMessages(B4cLocalMessenger.Message.DoSync.id);

        // An empty array is only logged: nothing is stored and no completion or failure is posted
        // for trackId.
        if (amArray.length == 0) {
            Timber.e("Measures array cannot be empty");
        } else {
            final AdlDaoMeasure daoMeasure = database.daoMeasure();
            final AdlDaoSession daoSession = database.daoSession();
            // Every measure in the batch is assumed to share the first measure's aid, template and
            // device; only index 0 is read.
            final AdlSession session = new AdlSession(amArray[0].aid, amArray[0].meteringTemplate,
                    amArray[0].deviceModel,
                    amArray[0].when);
            final long sessionId = daoSession.insert(AdlTypeConverters.fromModelToDb(session));

            Timber.d("Generated session %s", session);

            // An id below 1 is treated as a failed insert, and no measures are stored.
            if (sessionId < 1) {
                new MmcCmdFailed(B4cAppError.Error.InternalStoreMeasures.value, trackId).post();
            } else {
                // peek writes the new session id into each input measure before it is converted,
                // so the caller's AdlMeasure objects are changed too.
                final long[] ids = daoMeasure.insert(Arrays
                        .stream(amArray)
                        .peek(am -> am.setSid(sessionId))
                        .map(AdlTypeConverters::fromModelToDb)
                        .toArray(B4cMeasureDb[]::new));

                // Success requires one id per measure; with 5 measures in and 4 ids back the batch
                // is reported as InternalStoreMeasures, although the 4 rows stay stored.
                if (ids.length == amArray.length) {
                    B4cAppState.setLatestMeasures(getLatestMeasures(amArray[0].aid));

                    new MmcCmdCompleted(trackId).post();
                    // The measures are reloaded by their new ids, so the send command carries the
                    // stored rows with database ids, which doClearMeasures later uses to mark them
                    // sent.
                    new B4cCmdSendSingleMeasures(B4hUtils.mapArray(daoMeasure.getMeasures(ids),
                            AdlTypeConverters::fromDbToModel, AdlMeasure.class), trackId).post();
                } else {
                    new MmcCmdFailed(B4cAppError.Error.InternalStoreMeasures.value, trackId).post();
                }
            }
        }
    }

    /**
     * Marks the given measures as sent by id and queues the next DoSync, which makes the next send
     * pick the following unsent batch.
     */
    private void doClearMeasures(final AdlMeasure[] amArray) {
        Timber.d("doClearMeasures called");

        database.daoMeasure().setSent(B4hUtils.mapArray(amArray, AdlMeasure::getId, Long.class));

        messenger.queueMessage(B4cLocalMessenger.Message.DoSync.id, 5 * 60 * 1000L);
    }

    /**
     * Inserts streamed samples as they are; no session is created here, so the measures must
     * already carry their session id. Success posts nothing; only a count mismatch posts a
     * failure.
     */
    private void doStoreContinuousMeasures(final AdlMeasure[] amArray, final int trackId) {
        Timber.d("doStoreContinuousMeasures called");

        final AdlDaoMeasure daoMeasure = database.daoMeasure();
        final long[] ids = daoMeasure.insert(B4hUtils.mapArray(amArray,
                AdlTypeConverters::fromModelToDb, B4cMeasureDb.class));

        if (ids.length != amArray.length) {
            new MmcCmdFailed(B4cAppError.Error.InternalStoreMeasures.value, trackId).post();
        }
    }

    /**
     * Runs after B4cEvtProcessEnd. Every open session with measures gets its bounds set from those
     * measures, every empty open session is deleted, and then the latest measures are rebuilt.
     */
    private void doCheckSessionsIntegrity() {
        Timber.d("doCheckSessionsIntegrity called");

        final B4cSessionDb[] sessionDbs = database.daoSession().getOpenSessions();

        if (sessionDbs.length > 0) {
            final AdlDaoMeasure daoMeasure = database.daoMeasure();

            for (final B4cSessionDb sessionDb : sessionDbs) {
                final AdlSession session = AdlTypeConverters.fromDbToModel(sessionDb);

                // For example, an open session with three measures is kept and closed by
                // fixSessionBounds, while one with zero measures is removed.
                if (daoMeasure.countMeasures(sessionDb.getId()) > 0) {
                    Timber.d("The session %s is going to be updated", session);

                    final AdlSession tmpSession = fixSessionBounds(session);

                    if (tmpSession != null) {
                        Timber.d("Session %s updated", session);
                    } else {
                        Timber.e("Session %s not updated", session);
                    }
                } else {
                    Timber.d("%s has no measures and has been deleted.", session);

                    database.daoSession().delete(sessionDb);
                }
            }
        } else {
            Timber.d("All sessions are closed.");
        }

        // Unlike doDeleteSession, a missing cared-by user is tolerated here and only skips the
        // refresh.
        final B4cUser caredBy = B4cAppState.getCurrentCaredBy();

        if (caredBy != null) {
            B4cAppState.setLatestMeasures(getLatestMeasures(caredBy.aid()));
        }
    }

    /**
     * Answers with one summary per session of the requested templates, from the start of the start
     * day to the end of the end day, for the current cared-by user. An empty range yields an empty
     * array, not a failure.
     */
    private void doGetMeasuresInRange(final B4cCmdGetMeasuresInRange.Request request, final int trackId) {
        Timber.d("doGetMeasuresInRange called");

        final long aid = B4cAppState.getCurrentCaredBy().aid();
        final B4cSessionDb[] sessionDbs = database.daoSession().getUserSessions(aid,
                request.templates(),
                request.whenStart().toDateTimeAtStartOfDay(),
                request.whenEnd().toDateTimeAtCurrentTime().millisOfDay().withMaximumValue());

        new B4cCmdUseMeasures(getMeasures(B4hUtils.mapArray(sessionDbs,
                AdlTypeConverters::fromDbToModel, AdlSession.class)), trackId).post();
    }

    /**
     * Loads the sample stream of one session. A missing session, or a session with no summary, is
     * answered with a null payload.
     */
    private void doGetMeasuresContinuous(final long sessionId, final int trackId) {
        Timber.d("doGetMeasuresContinuous called");

        final B4cSessionDb sessionDb = database.daoSession().getSession(sessionId);

        if (sessionDb != null) {
            final AdlSession session = AdlTypeConverters.fromDbToModel(sessionDb);
            final B4cMeasureTemplate template = getMeasure(session);

            if (template != null && session.id != null) {
                switch (template.template) {
                    // Electrocardiogram carries the summary values (averages) together with the
                    // EkgMv samples.
                    case Electrocardiogram: {
                        final AdlDaoMeasure daoMeasure = database.daoMeasure();
                        final AdlMeasure[] measures = B4hUtils.mapArray(daoMeasure.getSessionMeasures(
                                session.id,
                                AdlMeasureModel.EkgMv
                        ), AdlTypeConverters::fromDbToModel, AdlMeasure.class);

                        new B4cCmdUseMeasuresContinuous(new B4cMeasureTemplateContinuous(session,
                                template.template,
                                template.getValues(),
                                measures), trackId).post();
                        break;
                    }
                    // Auscultation uses the constructor without summary values and carries only
                    // the AuscultationAmp samples.
                    case Auscultation: {
                        final AdlDaoMeasure daoMeasure = database.daoMeasure();
                        final AdlMeasure[] measures = B4hUtils.mapArray(daoMeasure.getSessionMeasures(
                                session.id,
                                AdlMeasureModel.AuscultationAmp
                        ), AdlTypeConverters::fromDbToModel, AdlMeasure.class);

                        new B4cCmdUseMeasuresContinuous(new B4cMeasureTemplateContinuous(session,
                                template.template,
                                measures), trackId).post();
                        break;
                    }
                    // Any other template logs a warning and posts nothing, so the caller gets no
                    // answer for that track id.
                    default:
                        Timber.w("Unhandled template %s", template.template);
                }
            } else {
                new B4cCmdUseMeasuresContinuous(null, trackId).post();
            }
        } else {
            new B4cCmdUseMeasuresContinuous(null, trackId).post();
        }
    }

    /**
     * One step of the send loop: unsent single measures go first, and file rows are sent only when
     * no unsent measure is left.
     */
    private void doSync() {
        Timber.d("doSync called");

        // Any pending DoSync is dropped, so this call does not run again until a clear command or
        // a cared-by selection queues it.
        messenger.removeMessages(B4cLocalMessenger.Message.DoSync.id);

        // Asks for a batch of unsent single measures with the argument 10; the next batch follows
        // once doClearMeasures marks these as sent.
        final B4cMeasureDb[] unsentMeasures = database.daoMeasure().getUnsentSingle(10);

        if (unsentMeasures == null || unsentMeasures.length == 0) {
            // File rows are requested with the argument 5 and sent only in this branch, after the
            // measure queue is empty.
            final B4cFileDb[] sessionFileArray = database.daoFile().getFiles(5);

            if (sessionFileArray != null && sessionFileArray.length > 0) {
                Timber.d("All measures has been synced.");
                Timber.d("Syncing unsent Pdf files...");

                storeAndForward(new B4cCmdSendPdfSessions(B4hUtils.mapArray(sessionFileArray,
                        AdlTypeConverters::fromDbToModel, B4cSessionFile.class)));
            } else {
                Timber.d("Measures and Pdf files synced.");
            }
        } else {
            Timber.d("Syncing unsent measures...");

            storeAndForward(new B4cCmdSendSingleMeasures(B4hUtils.mapArray(unsentMeasures,
                    AdlTypeConverters::fromDbToModel, AdlMeasure.class)));
        }
    }

    /**
     * Sets the session's start to the time of its first measure and its end to the time of its
     * latest measure, writes it and returns the stored copy. A missing bound keeps its current
     * value. For example, measures at 10:00:01 and 10:05:30 give a session spanning exactly those
     * two times.
     */
    private AdlSession fixSessionBounds(final AdlSession session) {
        Timber.d("fixSessionBounds called");

        final B4cSessionDb sessionDb = AdlTypeConverters.fromModelToDb(session);
        final B4cMeasureDb firstMeasure = database.daoMeasure().getFirstSessionMeasure(sessionDb.getId());

        if (firstMeasure != null) {
            sessionDb.setWhenStart(firstMeasure.when);
        }

        final B4cMeasureDb latestMeasure = database.daoMeasure().getLatestSessionMeasure(sessionDb.getId());

        if (latestMeasure != null) {
            sessionDb.setWhenEnd(latestMeasure.when);
        }

        database.daoSession().update(sessionDb);

        final B4cSessionDb storedSessionDb = database.daoSession().getSession(sessionDb.getId());

        // Null means the row could not be read back after the update; callers log this and use
        // their own copy instead.
        return (storedSessionDb != null) ? AdlTypeConverters.fromDbToModel(storedSessionDb) : null;
    }

    /**
     * Maps sessions to summaries through getMeasure and skips sessions it returns null for. A null
     * array yields an empty array.
     */
    private B4cMeasureTemplate[] getMeasures(final AdlSession[] aSessions) {
        Timber.d("getMeasures called");

        final List<B4cMeasureTemplate> measures = new ArrayList<>();

        if (aSessions != null) {
            for (final AdlSession session : aSessions) {
                final B4cMeasureTemplate templateMeasure = getMeasure(session);

                if (templateMeasure != null) {
                    measures.add(templateMeasure);
                }
            }
        }

        return measures.toArray(B4cMeasureTemplate.EMPTY_ARRAY);
    }

    /**
     * Builds one summary per session. Electrocardiogram gets rounded averages of three rate
     * models, Auscultation an empty value map, and any other template all of its measures. It
     * returns null for a null session or a session without id.
     */
    private B4cMeasureTemplate getMeasure(final AdlSession session) {
        Timber.d("getMeasure called");

        if (session != null && session.id != null) {
            if (session.meteringTemplate == AdlMeteringTemplate.Electrocardiogram) {
                final AdlDaoMeasure daoMeasure = database.daoMeasure();
                // Each average is computed over that session's measures of one model; a null
                // average is passed on as a null string to round.
                final Number heartRateBpmAvg = AdlMeasureUtils.calcAvg(
                        B4hUtils.mapArray(daoMeasure.getSessionMeasures(
                                session.id,
                                AdlMeasureModel.HeartRateBpm
                        ), AdlTypeConverters::fromDbToModel, AdlMeasure.class)
                );
                final Number ventilationRateBpmAvg = AdlMeasureUtils.calcAvg(
                        B4hUtils.mapArray(daoMeasure.getSessionMeasures(
                                session.id,
                                AdlMeasureModel.VentilationRateBpm
                        ), AdlTypeConverters::fromDbToModel, AdlMeasure.class)
                );
                final Number heartRateVariabilityMsAvg = AdlMeasureUtils.calcAvg(
                        B4hUtils.mapArray(daoMeasure.getSessionMeasures(
                                session.id,
                                AdlMeasureModel.HeartRateVariabilityMs
                        ), AdlTypeConverters::fromDbToModel, AdlMeasure.class)
                );
                final EnumMap<AdlMeasureModel, String> values = new EnumMap<>(AdlMeasureModel.class);

                // Each average is rounded to the precision defined on its own model, so the three
                // values can have different numbers of decimals.
                values.put(AdlMeasureModel.HeartRateBpm,
                        MmcMathUtils.round((heartRateBpmAvg == null) ? null : heartRateBpmAvg.toString(),
                                AdlMeasureModel.HeartRateBpm.precision));
                values.put(AdlMeasureModel.VentilationRateBpm,
                        MmcMathUtils.round((ventilationRateBpmAvg == null) ? null : ventilationRateBpmAvg.toString(),
                                AdlMeasureModel.VentilationRateBpm.precision));
                values.put(AdlMeasureModel.HeartRateVariabilityMs,
                        MmcMathUtils.round((heartRateVariabilityMsAvg == null) ? null : heartRateVariabilityMsAvg.toString(),
                                AdlMeasureModel.HeartRateVariabilityMs.precision));

                // Electrocardiogram and Auscultation summaries require a closed session: a null
                // end time throws a NullPointerException here.
                return new B4cMeasureTemplate(session.id, session.aid, session.meteringTemplate,
                        session.getWhenStart(), Objects.requireNonNull(session.getWhenEnd()),
                        values);
            } else if (session.meteringTemplate == AdlMeteringTemplate.Auscultation) {
                return new B4cMeasureTemplate(session.id, session.aid, session.meteringTemplate,
                        session.getWhenStart(), Objects.requireNonNull(session.getWhenEnd()),
                        new EnumMap<>(AdlMeasureModel.class));
            } else {
                final AdlDaoMeasure daoMeasure = database.daoMeasure();
                final AdlMeasure[] measures = B4hUtils.mapArray(daoMeasure.getSessionMeasures(session.id),
                        AdlTypeConverters::fromDbToModel, AdlMeasure.class);

                return new B4cMeasureTemplate(session.id, session.aid, session.meteringTemplate, measures);
            }
        } else {
            Timber.w("The session is null");

            return null;
        }
    }

    /**
     * Combines a session's summary with its raw sample stream, EkgMv for Electrocardiogram and
     * AuscultationAmp for Auscultation. Every other case returns null.
     */
    private B4cMeasureTemplateContinuous getMeasureContinuous(final AdlSession session) {
        Timber.d("getMeasureContinuous called");

        if (session != null) {
            final B4cMeasureTemplate measureTemplate = getMeasure(session);

            if (measureTemplate != null) {
                final AdlMeasureModel model;

                switch (measureTemplate.template) {
                    case Electrocardiogram:
                        model = AdlMeasureModel.EkgMv;
                        break;
                    case Auscultation:
                        model = AdlMeasureModel.AuscultationAmp;
                        break;
                    default:
                        model = null;
                }

                // No sample model means the template has no stream, so null is returned even
                // though a summary exists.
                if (model != null && session.id != null) {
                    final AdlDaoMeasure daoMeasure = database.daoMeasure();
                    final AdlMeasure[] measures = B4hUtils.mapArray(daoMeasure.getSessionMeasures(session.id, model),
                            AdlTypeConverters::fromDbToModel, AdlMeasure.class);

                    return new B4cMeasureTemplateContinuous(session, session.meteringTemplate,
                            measureTemplate.getValues(),
                            measures);
                }

                return null;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Summaries of a user's latest sessions, used to refresh B4cAppState after any change to that
     * user's sessions or measures.
     */
    private B4cMeasureTemplate[] getLatestMeasures(final long atId) {
        Timber.d("getLatestMeasures called");

        final B4cSessionDb[] sessionDbs = database.daoSession().getUserLatestSessions(atId);

        return getMeasures(B4hUtils.mapArray(sessionDbs,
                AdlTypeConverters::fromDbToModel, AdlSession.class));
    }

    /**
     * Encrypts only when a key pair was loaded and the string is non-empty; null and empty strings
     * come back as they are.
     */
    private String encrypt(final String str) {
        return (secureAvailable && !TextUtils.isEmpty(str)) ? MmcSecureProvider.encrypt(str) : str;
    }

    /**
     * Mirrors encrypt, so a value written without a key pair is read back unchanged only while
     * secureAvailable is still false.
     */
    private String decrypt(final String str) {
        return (secureAvailable && !TextUtils.isEmpty(str)) ? MmcSecureProvider.decrypt(str) : str;
    }

    // EventBus

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onClearAppStateAndDatabase(final B4cCmdClearAppStateAndDatabase event) {
        // Each subscriber below runs on the posting thread and only queues a message, so the
        // database work happens later on the controller's own thread.
        Timber.d("onClearAppStateAndDatabase EventBus called");

        messenger.queueMessage(B4cLocalMessenger.Message.DoClearAppStateAndDatabase.id, event.getId());
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onStoreAccount(final B4cCmdStoreAccount event) {
        Timber.d("onStoreAccount EventBus called");

        messenger.queueMessage(B4cLocalMessenger.Message.DoStoreAccount.id, event.getId(), event.getObj());
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onStoreCaredBy(final B4cCmdStoreCaredBy event) {
        Timber.d("onStoreCaredBy EventBus called");

        messenger.queueMessage(B4cLocalMessenger.Message.DoStoreCaredBy.id, event.getId(), event.getObj());
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onStoreSingleMeasures(final B4cCmdStoreSingleMeasures event) {
        Timber.d("onStoreSingleMeasures EventBus called");

        messenger.queueMessage(B4cLocalMessenger.Message.DoStoreSingleMeasures.id, event.getId(), event.getObj());
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onStoreContinuousMeasures(final B4cCmdStoreContinuousMeasures event) {
        Timber.d("onStoreContinuousMeasures EventBus called");

        messenger.queueMessage(B4cLocalMessenger.Message.DoStoreContinuousMeasures.id, event.getId(), event.getObj());
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onCreateSession(final B4cCmdCreateSession event) {
        Timber.d("onCreateSession EventBus called");

        messenger.queueMessage(B4cLocalMessenger.Message.DoCreateSession.id, event.getId(), event.getObj());
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onUpdateSession(final B4cCmdUpdateSession event) {
        Timber.d("onUpdateSession EventBus called");

        messenger.queueMessage(B4cLocalMessenger.Message.DoUpdateSession.id, event.getId(), event.getObj());
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onDeleteSession(final B4cCmdDeleteSession event) {
        Timber.d("onDeleteSession EventBus called");

        messenger.queueMessage(B4cLocalMessenger.Message.DoDeleteSession.id, event.getId(), event.getObj());
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onGetSessions(final B4cCmdGetSessions event) {
        Timber.d("onGetSessions EventBus called");

        messenger.queueMessage(B4cLocalMessenger.Message.DoGetSessions.id, event.getId());
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onProcessEnded(final B4cEvtProcessEnd event) {
        Timber.d("onProcessEnded EventBus called");

        // Only a message id is queued; the integrity check needs no track id or payload and
        // reports nothing back.
        messenger.queueMessage(B4cLocalMessenger.Message.DoCheckSessionsIntegrity.id);
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onClearMeasures(final B4cCmdClearMeasures event) {
        Timber.d("onClearMeasures EventBus called");

        // No track id is passed, which matches doClearMeasures, which takes only the measures.
        messenger.queueMessage(B4cLocalMessenger.Message.DoClearMeasures.id, event.getObj());
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onGetMeasuresContinuous(final B4cCmdGetMeasuresContinuous event) {
        Timber.d("onGetMeasuresContinuous EventBus called");

        messenger.queueMessage(B4cLocalMessenger.Message.DoGetMeasuresContinuous.id, event.getId(), event.getObj());
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onGetMeasuresInRange(final B4cCmdGetMeasuresInRange event) {
        Timber.d("onGetMeasuresInRange EventBus called");

        messenger.queueMessage(B4cLocalMessenger.Message.DoGetMeasuresInRange.id, event.getId(), event.getObj());
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onCreatePdfMeasure(final B4cCmdCreatePdfMeasure event) {
        Timber.d("onCreatePdfMeasure EventBus called");

        messenger.queueMessage(B4cLocalMessenger.Message.DoCreatePdfMeasure.id, event.getId(), event.getObj());
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onCreatePdfSession(final B4cCmdCreatePdfSession event) {
        Timber.d("onCreatePdfSession EventBus called");

        messenger.queueMessage(B4cLocalMessenger.Message.DoCreatePdfSession.id, event.getId(), event.getObj());
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onStorePdfSession(final B4cCmdStorePdfSession event) {
        Timber.d("onStorePdfSession EventBus called");

        messenger.queueMessage(B4cLocalMessenger.Message.DoStorePdfSession.id, event.getId(), event.getObj());
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onClearPdfSessions(final B4cCmdClearPdfSessions event) {
        Timber.d("onClearPdfSessions EventBus called");

        // Like onClearMeasures, only the payload is queued, since doClearPdfSessions reports
        // nothing back.
        messenger.queueMessage(B4cLocalMessenger.Message.DoClearPdfSessions.id, event.getObj());
    }
}
