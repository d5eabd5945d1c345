#!/bin/sh
# Stand-in for the forecast system's espvs_generate.sh script (run by ESPVSGenerate's Run Batch as
# "$ens_scripts/espvs_generate.sh <carryover MonDD> <save MonDD> [ESPOTDIR]"). The real script runs
# the forecast system's ESP on the decks; this one only checks that the decks ESPVSGenerate wrote,
# <ofs_input>/fcst/co_generate and ts_generate_<year>, exist, and reports on standard error as the
# caller reads it: 0 on success, 8 (an error) when a deck is missing.
fcst=${ofs_input:-$ofs_dir/input$ofs_level}/fcst
if [ ! -f "$fcst/co_generate" ] || ! ls "$fcst"/ts_generate_* >/dev/null 2>&1; then
  echo "espvs_generate.sh: no co_generate or ts_generate_<year> deck in $fcst" >&2
  echo 8 >&2
  exit 8
fi
echo "espvs_generate.sh $*: co_generate and $(ls "$fcst"/ts_generate_* | wc -l) ts_generate decks found in $fcst" >&2
echo 0 >&2
