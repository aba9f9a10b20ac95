/*
 * Answers the remote box's option requests from a fixed table of group and name pairs. It keeps
 * the rows whose group equals the group parameter and whose name contains the term regardless of
 * case. It stops after limit rows and writes each as an option whose id and text are both the
 * name. For group=fruit, term=ap, it returns Apple and Apricot.
 */
package com.evtavan.jasmine.zk.select2.example;

import java.io.IOException;
import java.util.Arrays;
import java.util.Locale;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import com.evtavan.jasmine.zk.select2.Select2JsonSerializer;

/**
 * The example's remoteUrl: the options of the group asked for whose text contains the term, at
 * most limit of them, as a JSON array of {"id", "text"}.
 */
public class ExampleOptionsServlet extends HttpServlet {
    private static final String[][] OPTIONS = {{"vegetable", "Artichoke"}, {"vegetable", "Asparagus"},
            {"fruit", "Apple"}, {"fruit", "Apricot"}, {"fruit", "Avocado"}, {"fruit", "Banana"}, {"fruit", "Grape"},
            {"vegetable", "Carrot"}};

    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
        // A missing term becomes "", which every name contains, so all rows of the group match.
        String term = Objects.toString(request.getParameter("term"), "").toLowerCase(Locale.ROOT);
        // A missing group matches no row, because equals with null is false.
        String group = request.getParameter("group");
        String limit = request.getParameter("limit");
        response.setContentType("application/json;charset=UTF-8");
        // Rows are taken in table order, so the limit keeps the earliest matches: with term "a"
        // and limit 3, Apple, Apricot and Avocado.
        response.getWriter().write(Arrays.stream(OPTIONS)
                .filter(o -> o[0].equals(group) && o[1].toLowerCase(Locale.ROOT).contains(term))
                .limit(limit == null ? Long.MAX_VALUE : Long.parseLong(limit))
                .map(o -> Select2JsonSerializer.serialize(ExampleComposer.option(o[1], o[1])))
                .collect(Collectors.joining(",", "[", "]")));
    }
}
