/*
 * Stand-in for the market data server's quotes (part of TradingServer): the current message of an instrument
 * ("1.<venue>.1.<scrip>") or index ("1.<venue>.3.<n>") subject from TradingState.quotes, sent when the app subscribes
 * (watch list, header indices), and a push to the subscribers, and to those of the scrip's depth, whenever a
 * price moves (move(), or the ticker that main() starts).
 */
package trading;

import com.weldelin.flipmea.message.mds.MdsMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

public final class QuoteArea implements TradingServer.Area {
    private TradingServer server;
    private ScheduledExecutorService ticker;
    private final Random random = new Random();
    /** Told of each move after the subscribers got it (AlertArea's price alerts). */
    final List<Consumer<TradingState.Quote>> moveListeners = new ArrayList<>();

    @Override
    public void register(TradingServer server) {
        this.server = server;
        server.mds.snapshot(this::message);
    }

    /** The quote of the subject as the MDS sends it, or null for a subject without a quote. */
    MdsMessage message(String subject) {
        TradingState.Quote quote = server.state.quotes.get(subject);
        if (quote == null) return null;
        MdsMessage message = Mds.push(subject);
        Mds.put(message, 10, quote.last);
        message.addField(22, quote.time);
        Mds.put(message, 11, quote.change());
        Mds.put(message, 12, quote.percentChange());
        if (quote.index) {
            // Index fields: 42/43 high/low, 84 open, 85 previous close.
            Mds.put(message, 42, quote.high);
            Mds.put(message, 43, quote.low);
            Mds.put(message, 84, quote.open);
            Mds.put(message, 85, quote.previousClose);
        } else {
            Mds.put(message, 13, quote.high);
            Mds.put(message, 14, quote.low);
            Mds.put(message, 15, quote.open);
            Mds.put(message, 21, quote.previousClose);
            Mds.put(message, 7, quote.bid);
            Mds.put(message, 9, quote.ask);
            Mds.put(message, 17, quote.volume);
            Mds.put(message, 20, quote.lastQuantity);
            // Open interest (28) of a derivative contract.
            if (quote.openInterest > 0) Mds.put(message, 28, quote.openInterest);
            // The depth book's total buy and sell quantities (23, 24) and the time of the last update (35).
            long[] book = server.areaOf(MarketArea.class).totals(quote);
            Mds.put(message, 23, book[0]);
            Mds.put(message, 24, book[1]);
            message.addField(35, quote.time);
        }
        return message;
    }

    /**
     * A trade at a new price: the quote moves (high, low, volume, bid/ask around it) and its subscribers get it, the
     * depth subscribers of that scrip the book around it.
     */
    public synchronized void move(String subject, double price, long quantity, String time) {
        synchronized (server) {
            TradingState.Quote quote = server.state.quotes.get(subject);
            quote.last = price;
            quote.high = Math.max(quote.high, price);
            quote.low = Math.min(quote.low, price);
            if (!quote.index) {
                double tick = 0.05;
                quote.bid = Math.round((price - tick) * 20) / 20.0;
                quote.ask = Math.round((price + tick) * 20) / 20.0;
                quote.volume += quantity;
                quote.lastQuantity = quantity;
            }
            quote.time = time;
            server.mds.publish(message(subject));
            // The depth subject of the scrip ("1.<venue>.2.<scrip>") gets the book around the new price.
            String[] parts = subject.split("\\.");
            MdsMessage depth = server.areaOf(MarketArea.class).depth(parts[0] + "." + parts[1] + ".2." + parts[3], subject);
            if (depth != null) server.mds.publish(depth);
            for (Consumer<TradingState.Quote> listener : moveListeners) listener.accept(quote);
        }
    }

    /** Moves a random quote by up to 0.2% every period (the stand-in run on its own). */
    void startTicking(long periodMs) {
        ticker = Executors.newSingleThreadScheduledExecutor();
        ticker.scheduleAtFixedRate(() -> {
            List<TradingState.Quote> quotes;
            synchronized (server) {
                quotes = new ArrayList<>(server.state.quotes.values());
            }
            TradingState.Quote quote = quotes.get(random.nextInt(quotes.size()));
            double price = Math.round(quote.last * (1 + (random.nextDouble() - 0.5) * 0.004) * 20) / 20.0;
            move(quote.subject, price, 1 + random.nextInt(500),
                    java.time.LocalTime.now().withNano(0).toString());
        }, periodMs, periodMs, TimeUnit.MILLISECONDS);
    }

    void stopTicking() {
        if (ticker != null) ticker.shutdownNow();
        ticker = null;
    }
}
