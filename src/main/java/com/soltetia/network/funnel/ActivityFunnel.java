/*
 * Runs a five-step onboarding screen: an intro, three multiple-choice quiz questions and a final
 * support-path result, with credits, XP and the current step kept in shared preferences. onCreate
 * binds four view groups (intro, quiz, support result, header), restores the step from its stored
 * value, attaches click listeners, builds the view model and calls showStage. showStage hides
 * every section, refreshes the header through updateHeader, then shows one section and hands quiz
 * steps to showQuestion. showQuestion sets the option labels and the rewardKey that
 * onOptionSelected later scores. A correct answer writes a completion flag, adds credits and XP
 * and shows success feedback through showFeedback; a wrong one marks the card red and hides the
 * continue button.
 */
package com.soltetia.network.funnel;

import android.animation.ObjectAnimator;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.soltetia.network.R;

import java.util.List;
import java.util.Locale;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

import unnamed.ApiClientProvider;
import unnamed.ApiService;
import unnamed.AppContainer;
import unnamed.AppPrefs;
import unnamed.BaseActivity;
import unnamed.CoroutineLauncher;
import unnamed.FunnelBinding;
import unnamed.FunnelClickListener;
import unnamed.FunnelStage;
import unnamed.FunnelViewModel;
import unnamed.HeaderBinding;
import unnamed.IntroBinding;
import unnamed.LazyToneGenerator;
import unnamed.Logger;
import unnamed.QuizBinding;
import unnamed.QuizOption;
import unnamed.ResultCallback;
import unnamed.ResultContract;
import unnamed.ResultLauncher;
import unnamed.RetrofitBuilder;
import unnamed.StartupFlowLambda;
import unnamed.SupportBinding;
import unnamed.SuspendApiWrapper;
import unnamed.ToneGeneratorFactory;
import unnamed.ViewFinder;

public final class ActivityFunnel extends BaseActivity {
    /**
     * Static, so the value read from the app config in each onCreate stays on the class across
     * instances of this activity.
     */
    public static String guideVideo = "";
    public FunnelBinding binding;
    public HeaderBinding headerBinding;
    public IntroBinding introBinding;
    public QuizBinding quizBinding;
    public SupportBinding supportBinding;
    /**
     * Current step: 0 is the intro, 1 to 3 are the quiz questions, 4 is the support result;
     * showStage caps it at 4 and stores it doubled.
     */
    public int stage;
    /**
     * Id of the option last picked; showStage clears it to null, and showQuestion sets it to the
     * correct id when the question was already passed.
     */
    public String selectedOption;
    public FunnelViewModel viewModel;
    /**
     * Kept so onDestroy can call dismissAll on it.
     */
    public RetrofitBuilder commonDialogs;

    /**
     * One tone generator serves the success, error and result sounds; onDestroy releases it.
     */
    public final LazyToneGenerator toneGenerator = new LazyToneGenerator(new ToneGeneratorFactory(0));
    /**
     * The option id that onOptionSelected compares each tap against; showQuestion sets it for
     * every question.
     */
    public String correctOption = "";
    /**
     * Names the current question's reward; onOptionSelected builds the completion flag key from it
     * and picks the success message by it.
     */
    public String rewardKey = "";
    /**
     * Next step number taken from the current FunnelStage; showFeedback uses it for the continue
     * label, where any value other than 2 or 3 means the result screen.
     */
    public int nextQuizIndex = 4;

    public final ResultLauncher resultLauncher = registerForResult(
            new ResultCallback(1, this),
            new ResultContract(2)
    );

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated without a parent, so the returned view is the root FrameLayout itself, which is
        // cast and bound below.
        View view = getLayoutInflater().inflate(R.layout.activity_funnel, null, false);
        TextView primaryButton = (TextView) ViewFinder.findChildViewById(view, R.id.btnPrimary);
        // Each required-view check logs the resource name of the missing id and returns, so every
        // later binding, listener and the view model stay unset.
        if (primaryButton == null) {
            Logger.error("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.btnPrimary)));
            return;
        }
        ConfettiView confettiView = (ConfettiView) ViewFinder.findChildViewById(view, R.id.confettiView);
        if (confettiView == null) {
            Logger.error("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.confettiView)));
            return;
        }
        FrameLayout root = (FrameLayout) view;
        binding = new FunnelBinding(root, primaryButton, confettiView, 5);
        // The content is set before the sections are bound, so a later early return still leaves
        // this layout on screen.
        setContentView(root);

        guideVideo = AppContainer.prefs().getConfig().getGuideVideo();

        // Each section is found from the root by its container id, then its children are checked
        // in a fixed order and only the first missing one is reported.
        View introView = ((FrameLayout) binding.root).findViewById(R.id.layoutIntro);
        LinearLayout introLayout = (LinearLayout) introView;
        TextView creditsUnlocked = (TextView) ViewFinder.findChildViewById(introView, R.id.tvCreditsUnlocked);
        // 0 means nothing is missing; Android resource ids are never 0, so 0 works as the none
        // marker.
        int missingIntroId = 0;
        if (creditsUnlocked == null) {
            missingIntroId = R.id.tvCreditsUnlocked;
        } else if (ViewFinder.findChildViewById(introView, R.id.tvIntroSubtitle) == null) {
            missingIntroId = R.id.tvIntroSubtitle;
        } else if (ViewFinder.findChildViewById(introView, R.id.tvIntroTitle) == null) {
            missingIntroId = R.id.tvIntroTitle;
        }
        if (missingIntroId != 0) {
            Logger.error("Missing required view with ID: ".concat(introView.getResources().getResourceName(missingIntroId)));
            return;
        }
        introBinding = new IntroBinding(introLayout, creditsUnlocked, 16, false);

        View quizView = ((FrameLayout) binding.root).findViewById(R.id.layoutQuiz);
        MaterialCardView btnOptionOne = (MaterialCardView) ViewFinder.findChildViewById(quizView, R.id.btnOptionOne);
        // Each later view is looked up only if all earlier ones were found, so any that are still
        // null show where the chain stopped.
        TextView btnOptionOneText = null;
        MaterialCardView btnOptionThree = null;
        TextView btnOptionThreeText = null;
        MaterialCardView btnOptionTwo = null;
        TextView btnOptionTwoText = null;
        TextView btnQuizContinue = null;
        LinearLayout layoutQuizFeedback = null;
        TextView tvQuizFeedbackCopy = null;
        TextView tvQuizFeedbackTitle = null;
        TextView tvQuizQuestion = null;
        int missingQuizId = 0;
        if (btnOptionOne == null) {
            missingQuizId = R.id.btnOptionOne;
        } else if ((btnOptionOneText = (TextView) ViewFinder.findChildViewById(quizView, R.id.btnOptionOneText)) == null) {
            missingQuizId = R.id.btnOptionOneText;
        } else if ((btnOptionThree = (MaterialCardView) ViewFinder.findChildViewById(quizView, R.id.btnOptionThree)) == null) {
            missingQuizId = R.id.btnOptionThree;
        } else if ((btnOptionThreeText = (TextView) ViewFinder.findChildViewById(quizView, R.id.btnOptionThreeText)) == null) {
            missingQuizId = R.id.btnOptionThreeText;
        } else if ((btnOptionTwo = (MaterialCardView) ViewFinder.findChildViewById(quizView, R.id.btnOptionTwo)) == null) {
            missingQuizId = R.id.btnOptionTwo;
        } else if ((btnOptionTwoText = (TextView) ViewFinder.findChildViewById(quizView, R.id.btnOptionTwoText)) == null) {
            missingQuizId = R.id.btnOptionTwoText;
        } else if ((btnQuizContinue = (TextView) ViewFinder.findChildViewById(quizView, R.id.btnQuizContinue)) == null) {
            missingQuizId = R.id.btnQuizContinue;
        } else if ((layoutQuizFeedback = (LinearLayout) ViewFinder.findChildViewById(quizView, R.id.layoutQuizFeedback)) == null) {
            missingQuizId = R.id.layoutQuizFeedback;
        } else if ((tvQuizFeedbackCopy = (TextView) ViewFinder.findChildViewById(quizView, R.id.tvQuizFeedbackCopy)) == null) {
            missingQuizId = R.id.tvQuizFeedbackCopy;
        } else if ((tvQuizFeedbackTitle = (TextView) ViewFinder.findChildViewById(quizView, R.id.tvQuizFeedbackTitle)) == null) {
            missingQuizId = R.id.tvQuizFeedbackTitle;
        } else if ((tvQuizQuestion = (TextView) ViewFinder.findChildViewById(quizView, R.id.tvQuizQuestion)) == null) {
            missingQuizId = R.id.tvQuizQuestion;
        }
        if (missingQuizId != 0) {
            Logger.error("Missing required view with ID: ".concat(quizView.getResources().getResourceName(missingQuizId)));
            return;
        }
        // Filled field by field after construction; at this point every view assigned here is
        // non-null.
        QuizBinding quiz = new QuizBinding(0);
        quiz.optionOne = btnOptionOne;
        quiz.optionOneText = btnOptionOneText;
        quiz.optionThree = btnOptionThree;
        quiz.optionThreeText = btnOptionThreeText;
        quiz.optionTwo = btnOptionTwo;
        quiz.optionTwoText = btnOptionTwoText;
        quiz.continueButton = btnQuizContinue;
        quiz.root = (LinearLayout) quizView;
        quiz.feedback = layoutQuizFeedback;
        quiz.feedbackCopy = tvQuizFeedbackCopy;
        quiz.feedbackTitle = tvQuizFeedbackTitle;
        quiz.question = tvQuizQuestion;
        quizBinding = quiz;

        // Same pattern for the support result section: cards and result texts are checked in order
        // before the binding is built.
        View supportView = ((FrameLayout) binding.root).findViewById(R.id.layoutSupportResult);
        MaterialCardView cardSupportFree = (MaterialCardView) ViewFinder.findChildViewById(supportView, R.id.cardSupportFree);
        MaterialCardView cardSupportVip = null;
        TextView tvResultCredits = null;
        TextView tvResultSubtitle = null;
        TextView tvResultTitle = null;
        TextView tvResultXp = null;
        int missingSupportId = 0;
        if (cardSupportFree == null) {
            missingSupportId = R.id.cardSupportFree;
        } else if ((cardSupportVip = (MaterialCardView) ViewFinder.findChildViewById(supportView, R.id.cardSupportVip)) == null) {
            missingSupportId = R.id.cardSupportVip;
        } else if ((tvResultCredits = (TextView) ViewFinder.findChildViewById(supportView, R.id.tvResultCredits)) == null) {
            missingSupportId = R.id.tvResultCredits;
        } else if ((tvResultSubtitle = (TextView) ViewFinder.findChildViewById(supportView, R.id.tvResultSubtitle)) == null) {
            missingSupportId = R.id.tvResultSubtitle;
        } else if ((tvResultTitle = (TextView) ViewFinder.findChildViewById(supportView, R.id.tvResultTitle)) == null) {
            missingSupportId = R.id.tvResultTitle;
        } else if ((tvResultXp = (TextView) ViewFinder.findChildViewById(supportView, R.id.tvResultXp)) == null) {
            missingSupportId = R.id.tvResultXp;
        }
        if (missingSupportId != 0) {
            Logger.error("Missing required view with ID: ".concat(supportView.getResources().getResourceName(missingSupportId)));
            return;
        }
        supportBinding = new SupportBinding(cardSupportFree, cardSupportVip, (LinearLayout) supportView, tvResultCredits,
                tvResultSubtitle, tvResultTitle, tvResultXp);

        // The header layout sits three levels above its eyebrow text
        View headerView = ((FrameLayout) binding.root).findViewById(R.id.tvHeaderEyebrow);
        // Each step casts the parent to View; after three steps headerView is the container that
        // the header lookups below search, including the eyebrow itself.
        for (int level = 0; level < 3; level++) {
            ViewParent parent = headerView.getParent();
            headerView = (View) parent;
        }
        LinearProgressIndicator progressBar = (LinearProgressIndicator) ViewFinder.findChildViewById(headerView, R.id.progressBar);
        TextView tvCreditChip = null;
        TextView tvHeaderEyebrow = null;
        TextView tvHeaderTitle = null;
        TextView tvProgressCount = null;
        TextView tvXpChip = null;
        int missingHeaderId = 0;
        if (progressBar == null) {
            missingHeaderId = R.id.progressBar;
        } else if ((tvCreditChip = (TextView) ViewFinder.findChildViewById(headerView, R.id.tvCreditChip)) == null) {
            missingHeaderId = R.id.tvCreditChip;
        } else if ((tvHeaderEyebrow = (TextView) ViewFinder.findChildViewById(headerView, R.id.tvHeaderEyebrow)) == null) {
            missingHeaderId = R.id.tvHeaderEyebrow;
        } else if ((tvHeaderTitle = (TextView) ViewFinder.findChildViewById(headerView, R.id.tvHeaderTitle)) == null) {
            missingHeaderId = R.id.tvHeaderTitle;
        } else if ((tvProgressCount = (TextView) ViewFinder.findChildViewById(headerView, R.id.tvProgressCount)) == null) {
            missingHeaderId = R.id.tvProgressCount;
        } else if ((tvXpChip = (TextView) ViewFinder.findChildViewById(headerView, R.id.tvXpChip)) == null) {
            missingHeaderId = R.id.tvXpChip;
        }
        if (missingHeaderId != 0) {
            Logger.error("Missing required view with ID: ".concat(headerView.getResources().getResourceName(missingHeaderId)));
            return;
        }
        headerBinding = new HeaderBinding(progressBar, tvCreditChip, tvHeaderEyebrow, tvHeaderTitle, tvProgressCount,
                tvXpChip);

        // Restore saved stage
        AppPrefs prefs = AppContainer.prefs();
        // Stays 0 when the key is absent; a value stored under another type throws and also leaves
        // 0.
        int savedStage = 0;
        try {
            savedStage = ((SharedPreferences) prefs.preferences).getInt("ILIKE_FUNNEL_STAGE_V2", 0);
        } catch (Exception e) {
            // Stored value has another type; keep 0
        }
        // Reverses the doubling done in showStage: stored 2, 4, 6 and 8 give steps 1, 2, 3 and 4.
        // Other values are rounded into a step: 1 or less gives 0, 3 gives 2, 5 gives 3, and 7 or
        // more gives 4.
        stage = savedStage <= 0 ? 0 : savedStage == 1 ? 0 : savedStage == 2 ? 1
                : savedStage == 3 || savedStage == 4 ? 2
                : savedStage == 5 || savedStage == 6 ? 3 : 4;

        ((TextView) introBinding.creditsUnlocked).setOnClickListener(new FunnelClickListener(this, 0));
        ((MaterialCardView) quizBinding.optionOne).setOnClickListener(new FunnelClickListener(this, 1));
        ((MaterialCardView) quizBinding.optionTwo).setOnClickListener(new FunnelClickListener(this, 2));
        ((MaterialCardView) quizBinding.optionThree).setOnClickListener(new FunnelClickListener(this, 3));
        ((TextView) quizBinding.continueButton).setOnClickListener(new FunnelClickListener(this, 4));
        ((MaterialCardView) supportBinding.vipCard).setOnClickListener(new FunnelClickListener(this, 5));
        ((MaterialCardView) supportBinding.freeCard).setOnClickListener(new FunnelClickListener(this, 6));

        // The view model is built on a suspend wrapper around the API service. It must exist
        // before showStage runs, because the result step launches work in the view model's scope.
        ApiService service = ApiClientProvider.createService();
        SuspendApiWrapper wrapper = new SuspendApiWrapper(service);
        viewModel = new FunnelViewModel(wrapper);
        commonDialogs = new RetrofitBuilder(this);
        // Shows the restored step, which also writes the stored stage again and refreshes the
        // header.
        showStage(stage);

        CoroutineLauncher.launch(AppContainer.lifecycleScope(this), null,
                new StartupFlowLambda(this, null, 1), 3);
    }

    /**
     * Releases the tone generator's native audio resources and asks commonDialogs to dismiss its
     * dialogs.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        ((ToneGenerator) toneGenerator.getValue()).release();
        commonDialogs.dismissAll();
    }

    /**
     * Retry from the bot warning: sends the onboarding request again (StartupFlowLambda case 8).
     */
    public final void checkBalance(String video, boolean retry) {
        startFunnel(video);
    }

    /**
     * Retry from the no-internet dialog: sends the onboarding request again in the view model's
     * scope, as the result screen does.
     */
    public final void startFunnel(String video) {
        CoroutineLauncher.launch(ApiClientProvider.viewModelScope(viewModel), null,
                new StartupFlowLambda(viewModel, null, 8), 3);
    }

    /**
     * Scores a tap on an option card against the correctOption and rewardKey that showQuestion set
     * for the question on screen.
     */
    public final void onOptionSelected(String optionId, MaterialCardView card) {
        // When isCompleted reports this question's reward as done, taps are ignored and nothing is
        // scored again.
        if (AppContainer.prefs().isCompleted(rewardKey)) return;
        selectedOption = optionId;
        // Clears earlier red or green styling from all three cards before the new pick is marked.
        resetOptionStyles();
        if (optionId.equals(correctOption)) {
            highlightCorrectOption(card);
            // Repeats the test above before any reward is written.
            if (!AppContainer.prefs().isCompleted(rewardKey)) {
                AppPrefs prefs = AppContainer.prefs();
                // Example: reward_asset becomes ILIKE_REWARD_ASSET; Locale.ROOT makes the
                // upper-casing the same whatever the device locale.
                String completedKey = "ILIKE_".concat(rewardKey.toUpperCase(Locale.ROOT));
                SharedPreferences.Editor editor = ((SharedPreferences) prefs.preferences).edit();
                editor.putBoolean(completedKey, true);
                editor.apply();

                // Credits use read, add, write with a separate editor; a value stored under
                // another type restarts the count from 0, which then becomes 100.
                int credits = 0;
                try {
                    credits = ((SharedPreferences) prefs.preferences).getInt("ILIKE_FUNNEL_CREDITS_V2", 0);
                } catch (Exception e) {
                    // Stored value has another type; keep 0
                }
                // Example: 200 stored credits become 300.
                credits += 100;
                SharedPreferences.Editor creditsEditor = ((SharedPreferences) prefs.preferences).edit();
                creditsEditor.putInt("ILIKE_FUNNEL_CREDITS_V2", credits);
                creditsEditor.apply();

                int xp = 0;
                try {
                    xp = ((SharedPreferences) prefs.preferences).getInt("ILIKE_FUNNEL_XP_V2", 0);
                } catch (Exception e) {
                    // Stored value has another type; keep 0
                }
                // Each scored answer adds 10 XP, e.g. 10 becomes 20.
                xp += 10;
                SharedPreferences.Editor xpEditor = ((SharedPreferences) prefs.preferences).edit();
                xpEditor.putInt("ILIKE_FUNNEL_XP_V2", xp);
                xpEditor.apply();

                // apply() updates the in-memory preferences at once, so the header refresh reads
                // the new totals.
                updateHeader();
                ((ConfettiView) binding.confetti).startBurst();
                ((ToneGenerator) toneGenerator.getValue()).startTone(ToneGenerator.TONE_PROP_ACK, 160);
            }
            // The message is chosen by rewardKey; reward_control and any other key fall through to
            // the last text.
            String message = Intrinsics.areEqual(rewardKey, "reward_asset") ? "Sahi! App asset samajh aa gaya."
                    : Intrinsics.areEqual(rewardKey, "reward_earning") ? "Sahi! Income ka rule clear hai."
                    : "Sahi! Control model clear hai.";
            // false makes showFeedback use the +100 Credits title.
            showFeedback(message, false);
            return;
        }

        // A wrong pick turns the card red with a 2 dp stroke; for example a density of 2.75 gives
        // 5.5, which the int cast truncates to 5 px.
        card.setCardBackgroundColor(getColor(R.color.danger_soft));
        card.setStrokeColor(getColor(R.color.color_loss));
        card.setStrokeWidth((int) (2 * getResources().getDisplayMetrics().density));
        LinearLayout layoutQuizFeedback = (LinearLayout) quizBinding.feedback;
        TextView tvQuizFeedbackTitle = (TextView) quizBinding.feedbackTitle;
        TextView tvQuizFeedbackCopy = (TextView) quizBinding.feedbackCopy;
        // The error feedback reuses the success panel's views, with the error background and error
        // title colour.
        layoutQuizFeedback.setVisibility(View.VISIBLE);
        layoutQuizFeedback.setBackgroundResource(R.drawable.bg_funnel_feedback_error);
        tvQuizFeedbackTitle.setTextColor(getColor(R.color.color_loss));
        tvQuizFeedbackCopy.setTextColor(getColor(R.color.text_primary));
        tvQuizFeedbackTitle.setText("Dobara try karein");
        tvQuizFeedbackCopy.setText("Sahi option choose karke aage barhein.");
        ((TextView) quizBinding.continueButton).setVisibility(View.GONE);
        // With continue hidden the user stays on the question until a correct pick shows it again.
        // The card then shakes sideways by up to 18 px over 380 ms and ends at 0, back in place.
        ObjectAnimator.ofFloat(card, View.TRANSLATION_X, 0f, 18f, -18f, 12f, -12f, 0f)
                .setDuration(380).start();
        ((ToneGenerator) toneGenerator.getValue()).startTone(ToneGenerator.TONE_PROP_NACK, 180);
    }

    /**
     * Moves to a step, stores it, resets the shared quiz state and shows one section: intro, quiz
     * or support result.
     */
    public final void showStage(int stage) {
        // Only the top is capped: 7 becomes 4. Values below 0 pass through and reach the switch's
        // default case, the result screen.
        this.stage = RangesKt.coerceAtMost(stage, 4);
        SharedPreferences.Editor stageEditor = ((SharedPreferences) AppContainer.prefs().preferences).edit();
        // Stored doubled, so step 3 is saved as 6, which onCreate maps back to 3.
        stageEditor.putInt("ILIKE_FUNNEL_STAGE_V2", this.stage * 2);
        stageEditor.apply();
        // Clears the previous pick so the new step starts unanswered.
        selectedOption = null;
        resetOptionStyles();

        LinearLayout layoutIntro = (LinearLayout) introBinding.root;
        LinearLayout layoutQuiz = (LinearLayout) quizBinding.root;
        LinearLayout layoutSupportResult = (LinearLayout) supportBinding.root;
        TextView btnPrimary = (TextView) binding.primaryButton;
        TextView tvHeaderEyebrow = (TextView) headerBinding.eyebrow;
        TextView tvHeaderTitle = (TextView) headerBinding.title;

        // All sections and the primary button are hidden first, so each case only turns on what it
        // needs.
        layoutIntro.setVisibility(View.GONE);
        layoutQuiz.setVisibility(View.GONE);
        layoutSupportResult.setVisibility(View.GONE);
        btnPrimary.setVisibility(View.GONE);

        // updateHeader reads this.stage, already set above, for the step count and the progress
        // bar.
        updateHeader();
        switch (this.stage) {
            case 0: {
                layoutIntro.setVisibility(View.VISIBLE);
                tvHeaderEyebrow.setText("LAUNCH QUEST");
                tvHeaderTitle.setText("Apna app business unlock karein");
                btnPrimary.setVisibility(View.GONE);
                break;
            }

            // Each quiz step passes the question, its options, the reward key, two messages and
            // the next step number. The first question has three options and the other two have
            // two, so showQuestion hides the third card for those.
            case 1: {
                showQuestion(new FunnelStage(
                        "Yahan user kya start kar raha hai?",
                        CollectionsKt.listOf(new QuizOption[]{new QuizOption("one", "Guaranteed earning plan"), new QuizOption("two", "Digital app asset"), new QuizOption("three", "Online job")}),
                        "reward_asset",
                        "Bilkul! Digital asset samajh gaye aap.",
                        "Sahi jawab: Digital app asset.",
                        2
                ));
                break;
            }

            case 2: {
                showQuestion(new FunnelStage(
                        "Kya app ki income fixed hoti hai?",
                        CollectionsKt.listOf(new QuizOption[]{new QuizOption("one", "Haan, har app same kamata hai"), new QuizOption("two", "Nahi, performance par depend karti hai")}),
                        "reward_earning",
                        "Bilkul sahi! Honest expectations rakhte hain.",
                        "Sahi jawab: Performance par depend karti hai.",
                        3
                ));
                break;
            }

            case 3: {
                showQuestion(new FunnelStage(
                        "Asal owner kaun rahega?",
                        CollectionsKt.listOf(new QuizOption[]{new QuizOption("one", "Company"), new QuizOption("two", "Client")}),
                        "reward_control",
                        "Bilkul! Client ownership model samajh gaye.",
                        "Sahi jawab: Client.",
                        4
                ));
                break;
            }

            default: {
                // Support result: choose learning path
                SharedPreferences.Editor editor = ((SharedPreferences) AppContainer.prefs().preferences).edit();
                // Writes 8 again, as a few lines above did for stage 4. onCreate maps 8 to stage 4,
                // so the result screen is shown again when the activity is reopened.
                editor.putInt("ILIKE_FUNNEL_STAGE_V2", 8);
                editor.apply();
                // Totals are read again from preferences rather than kept in fields, so they match
                // what onOptionSelected last wrote.
                layoutSupportResult.setVisibility(View.VISIBLE);
                tvHeaderEyebrow.setText("QUALIFIED");
                tvHeaderTitle.setText("Aap pehla checkpoint clear kar chuke hain");
                AppPrefs prefs = AppContainer.prefs();
                int credits = 0;
                try {
                    credits = ((SharedPreferences) prefs.preferences).getInt("ILIKE_FUNNEL_CREDITS_V2", 0);
                } catch (Exception e) {
                    // Stored value has another type; keep 0
                }
                ((TextView) supportBinding.credits).setText(credits + " Credits");
                int xp = 0;
                try {
                    xp = ((SharedPreferences) prefs.preferences).getInt("ILIKE_FUNNEL_XP_V2", 0);
                } catch (Exception e) {
                    // Stored value has another type; keep 0
                }
                ((TextView) supportBinding.xp).setText(xp + " XP");
                ((TextView) supportBinding.title).setText("Support path choose karein");
                ((TextView) supportBinding.subtitle).setText("VIP mentorship ya community se seekhein?");
                btnPrimary.setVisibility(View.GONE);

                // The onboarding request is launched in the view model's scope only while the
                // config reports the guide as not completed.
                if (!AppContainer.prefs().getConfig().getGuideCompleted()) {
                    CoroutineLauncher.launch(ApiClientProvider.viewModelScope(viewModel), null,
                            new StartupFlowLambda(viewModel, null, 8), 3);
                }

                ((ConfettiView) binding.confetti).startBurst();
                ((ToneGenerator) toneGenerator.getValue()).startTone(ToneGenerator.TONE_PROP_ACK, 160);
                break;
            }
        }

        // Picks the section just shown for the entry animation; the support layout is used when
        // neither the intro nor the quiz is visible.
        View animated = layoutIntro.getVisibility() == View.VISIBLE ? layoutIntro
                : layoutQuiz.getVisibility() == View.VISIBLE ? layoutQuiz
                : layoutSupportResult;
        // The section starts transparent and 28 px lower, then fades and slides into place over
        // 280 ms.
        animated.setAlpha(0f);
        animated.setTranslationY(28);
        animated.animate().alpha(1f).translationY(0).setDuration(280).start();
    }

    /**
     * Fills the quiz section from a FunnelStage and sets correctOption, rewardKey and
     * nextQuizIndex, which onOptionSelected and showFeedback read later.
     */
    public final void showQuestion(FunnelStage q) {
        String question = q.question;
        // The options list must hold at least two entries, because the first two are read without
        // a size check.
        List options = q.options;
        ((LinearLayout) quizBinding.root).setVisibility(View.VISIBLE);
        ((TextView) binding.primaryButton).setVisibility(View.GONE);
        ((TextView) headerBinding.eyebrow).setText(stage == 1 ? "QUIZ 1 OF 3" : stage == 2 ? "QUIZ 2 OF 3" : stage == 3 ? "QUIZ 3 OF 3" : "QUICK QUIZ");
        ((TextView) headerBinding.title).setText(question);
        ((TextView) quizBinding.question).setText(question);
        ((TextView) quizBinding.optionOneText).setText((CharSequence) ((QuizOption) options.get(0)).label);
        ((TextView) quizBinding.optionTwoText).setText((CharSequence) ((QuizOption) options.get(1)).label);
        ((MaterialCardView) quizBinding.optionThree).setVisibility(options.size() > 2 ? View.VISIBLE : View.GONE);
        // The third label is set only when a third option exists; otherwise its card is already
        // hidden.
        if (options.size() > 2) {
            ((TextView) quizBinding.optionThreeText).setText((CharSequence) ((QuizOption) options.get(2)).label);
        }

        // Every question treats the option with id two as correct; in each list built by
        // showStage, that is the second entry.
        correctOption = "two";
        rewardKey = q.rewardKey;
        nextQuizIndex = q.nextIndex;
        ((LinearLayout) quizBinding.feedback).setVisibility(View.GONE);
        ((TextView) quizBinding.continueButton).setVisibility(View.GONE);
        // If this reward was already earned, the question opens answered: success feedback with
        // the Quiz clear title and the correct card in green. No credits or XP are added here.
        if (AppContainer.prefs().isCompleted(rewardKey)) {
            selectedOption = correctOption;
            showFeedback(q.successMessage, true);
            // Maps the id to its card; an id other than the three listed leaves every card
            // unhighlighted.
            switch (correctOption) {
                case "one":
                    highlightCorrectOption((MaterialCardView) quizBinding.optionOne);
                    break;
                case "two":
                    highlightCorrectOption((MaterialCardView) quizBinding.optionTwo);
                    break;
                case "three":
                    highlightCorrectOption((MaterialCardView) quizBinding.optionThree);
                    break;
            }
        }
    }

    /**
     * Returns all three cards to white with a 1 dp default border, the third card too when it is
     * hidden, so it is plain if a later question shows it.
     */
    public final void resetOptionStyles() {
        for (MaterialCardView card : (List<MaterialCardView>) CollectionsKt.listOf(new MaterialCardView[]{
                (MaterialCardView) quizBinding.optionOne, (MaterialCardView) quizBinding.optionTwo,
                (MaterialCardView) quizBinding.optionThree})) {
            card.setCardBackgroundColor(Color.WHITE);
            card.setStrokeColor(getColor(R.color.border_default));
            card.setStrokeWidth((int) (1 * getResources().getDisplayMetrics().density));
        }
    }

    /**
     * Shows the green feedback panel and the continue button; alreadyCompleted only switches the
     * title between Quiz clear and +100 Credits.
     */
    public final void showFeedback(String message, boolean alreadyCompleted) {
        LinearLayout layoutQuizFeedback = (LinearLayout) quizBinding.feedback;
        TextView tvQuizFeedbackTitle = (TextView) quizBinding.feedbackTitle;
        TextView tvQuizFeedbackCopy = (TextView) quizBinding.feedbackCopy;
        TextView btnQuizContinue = (TextView) quizBinding.continueButton;
        layoutQuizFeedback.setVisibility(View.VISIBLE);
        layoutQuizFeedback.setBackgroundResource(R.drawable.bg_funnel_feedback_success);
        tvQuizFeedbackTitle.setTextColor(getColor(R.color.success));
        tvQuizFeedbackCopy.setTextColor(getColor(R.color.text_primary));
        tvQuizFeedbackTitle.setText(alreadyCompleted ? "Quiz clear" : "+100 Credits");
        tvQuizFeedbackCopy.setText(message);
        btnQuizContinue.setVisibility(View.VISIBLE);
        // The label follows nextQuizIndex: 2 and 3 name the next quiz, and any other value, such
        // as 4 from the last question, leads to the result.
        btnQuizContinue.setText(nextQuizIndex == 2 ? "Quiz 2 karein"
                : nextQuizIndex == 3 ? "Quiz 3 karein"
                : "Result dekhein");
        // The button is enabled and set to full alpha on every call, so its look does not depend
        // on an earlier state.
        btnQuizContinue.setEnabled(true);
        btnQuizContinue.setAlpha(1f);
        // The panel starts at 96% scale and grows to full size over 260 ms, overshooting slightly
        // before it settles.
        layoutQuizFeedback.setScaleX(0.96f);
        layoutQuizFeedback.setScaleY(0.96f);
        layoutQuizFeedback.animate().scaleX(1f).scaleY(1f)
                .setDuration(260)
                .setInterpolator(new android.view.animation.OvershootInterpolator())
                .start();
    }

    /**
     * A green fill and a 2 dp green stroke mark the correct card; resetOptionStyles undoes both.
     */
    public final void highlightCorrectOption(MaterialCardView card) {
        card.setCardBackgroundColor(getColor(R.color.success_soft));
        card.setStrokeColor(getColor(R.color.success));
        card.setStrokeWidth((int) (2 * getResources().getDisplayMetrics().density));
    }

    /**
     * Refreshes the step counter, the progress bar and the credit and XP chips from stage and the
     * stored totals.
     */
    public final void updateHeader() {
        // The count is stage plus one: stage 2 gives 3, shown as 3/5 with progress 3 / 5 × 100 =
        // 60. Any stage outside 0 to 3 counts as 5, which fills the bar.
        int completed = stage == 0 ? 1 : stage == 1 ? 2 : stage == 2 ? 3 : stage == 3 ? 4 : 5;
        ((TextView) headerBinding.progressCount).setText(completed + "/5");
        ((LinearProgressIndicator) headerBinding.progress).setProgress((int) ((completed / 5f) * 100));
        // Both totals are read fresh on each call; a value stored under another type shows as 0.
        AppPrefs prefs = AppContainer.prefs();
        int credits = 0;
        try {
            credits = ((SharedPreferences) prefs.preferences).getInt("ILIKE_FUNNEL_CREDITS_V2", 0);
        } catch (Exception e) {
            // Stored value has another type; keep 0
        }
        ((TextView) headerBinding.creditChip).setText(String.valueOf(credits));
        int xp = 0;
        try {
            xp = ((SharedPreferences) prefs.preferences).getInt("ILIKE_FUNNEL_XP_V2", 0);
        } catch (Exception e) {
            // Stored value has another type; keep 0
        }
        ((TextView) headerBinding.xpChip).setText(xp + " XP");
    }
}
