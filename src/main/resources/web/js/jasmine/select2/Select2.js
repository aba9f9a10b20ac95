/* Select2.js

    The client side of com.evtavan.jasmine.zk.select2.Select2: draws a select2 box from the JSON
    strings configuration and selectedValues, and sends the user's changes back as onChangeSelect2.
*/
(function () {
    function redrawIfBound() {
        if (this.desktop)
            this._drawBox();
    }

    jasmine.select2.Select2 = zk.$extends(zul.Widget, {
        _configuration: '{}',
        _selectedValues: '[]',
        _enabled: true,

        $define: {
            configuration: redrawIfBound,
            selectedValues: redrawIfBound,
            validation: redrawIfBound,
            enabled: redrawIfBound
        },

        // Builds the box anew from the current state; only the user's own changes fire onChangeSelect2.
        _drawBox: function () {
            var wgt = this,
                $sel = jq(this.$n('sel')),
                cfg = JSON.parse(this._configuration),
                selected = JSON.parse(this._selectedValues),
                remote = cfg.dataSourceType == 'REMOTE',
                chosen = {};
            this._destroyBox();
            $sel.empty().prop('multiple', cfg.multiple);
            if (!cfg.multiple) {
                $sel.append(new Option()); // the placeholder, so that nothing is selected by default
                selected = selected.slice(0, 1);
            }
            selected.forEach(function (o) {
                chosen[o.id] = true;
                $sel.append(new Option(o.text, o.id, true, true));
            });
            if (!remote)
                (cfg.possibleValues || []).forEach(function (o) {
                    if (!chosen[o.id])
                        $sel.append(new Option(o.text, o.id));
                });
            $sel.select2({
                width: '100%',
                placeholder: '',
                multiple: cfg.multiple,
                tags: cfg.editable || undefined, // select2 takes any tags value, even false, as on
                allowClear: cfg.showClearIcon,
                disabled: !this._enabled,
                minimumInputLength: cfg.showAllPossibleValues ? 0 : 1,
                ajax: remote ? {
                    url: cfg.remoteUrl,
                    dataType: 'json',
                    delay: 250,
                    data: function (params) {
                        var query = {term: params.term || ''};
                        if (cfg.limit > 0)
                            query.limit = cfg.limit;
                        (cfg.queryParameters || []).forEach(function (p) {
                            query[p.name] = p.value;
                        });
                        return query;
                    },
                    processResults: function (options) {
                        return {results: options};
                    }
                } : undefined
            }).on('change', function () {
                // select2 fires change once per unselected item while clearing: send each selection once
                var values = JSON.stringify($sel.select2('data').filter(function (o) {
                    return o.id !== '';
                }).map(function (o) {
                    return {id: o.id, text: o.text};
                }));
                if (values != wgt._selectedValues) {
                    wgt._selectedValues = values;
                    wgt.fire('onChangeSelect2', {selectedValues: values}, {toServer: true});
                }
            });
            jq(this.$n()).find('.select2-selection').css('border-color', this._validation ? 'red' : '');
            jq(this.$n('err')).text(this._validation || '');
        },

        bind_: function () {
            this.$supers('bind_', arguments);
            this._drawBox();
        },

        unbind_: function () {
            this._destroyBox();
            this.$supers('unbind_', arguments);
        },

        _destroyBox: function () {
            var $sel = jq(this.$n('sel'));
            if ($sel.data('select2'))
                $sel.off('change').select2('destroy');
        },

        redraw: function (out) {
            out.push('<div', this.domAttrs_(), '><select id="', this.uuid, '-sel"></select>',
                '<div id="', this.uuid, '-err" style="color:red"></div></div>');
        }
    });
})();
