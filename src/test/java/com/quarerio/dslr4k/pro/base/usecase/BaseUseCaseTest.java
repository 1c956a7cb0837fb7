/*
 * Plain JUnit tests of BaseUseCase through a Doubling subclass, whose transformer doubles each
 * input and whose run() supplies 21. They check that one execute reaches every subscriber from a
 * single transformer run, that a null input takes run()'s value, and that an input which throws is
 * dropped without ending the stream.
 */
package com.quarerio.dslr4k.pro.base.usecase;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.ObservableTransformer;
import org.junit.Test;

public class BaseUseCaseTest {

    static class Doubling extends BaseUseCase<Integer, Integer> {
        /**
         * Counts transformer invocations per element, which lets the test tell shared processing
         * from per-subscriber processing.
         */
        final AtomicInteger runs = new AtomicInteger();

        @Override
        protected ObservableTransformer<Integer, Integer> createTransformer() {
            return upstream -> upstream.map(value -> {
                runs.incrementAndGet();
                // Negative inputs throw inside map, giving the second test its error path.
                if (value < 0) {
                    throw new IllegalArgumentException("negative");
                }
                return value * 2;
            });
        }

        @Override
        protected Integer run() {
            return 21;
        }
    }

    @Test
    public void eachInputRunsOnceForAllSubscribersAndNullTakesTheDefault() {
        Doubling useCase = new Doubling();
        List<Integer> first = new ArrayList<>();
        List<Integer> second = new ArrayList<>();
        useCase.subscribe(first::add);
        useCase.subscribe(second::add);
        useCase.execute(1);
        useCase.execute(null);
        // Two executes with two subscribers give two runs, not four. execute(1) yields 2, and
        // execute(null) takes run()'s 21 and yields 42 for both lists.
        assertEquals(2, useCase.runs.get());
        assertEquals(Arrays.asList(2, 42), first);
        assertEquals(Arrays.asList(2, 42), second);
    }

    @Test
    public void aFailingInputIsDroppedAndTheStreamGoesOn() {
        Doubling useCase = new Doubling();
        List<Integer> results = new ArrayList<>();
        useCase.subscribe(results::add);
        useCase.execute(-1);
        useCase.execute(3);
        // -1 throws and produces nothing, yet execute(3) still gets through as 6.
        assertEquals(Arrays.asList(6), results);
    }
}
